/*
 * Shows a full-screen progress overlay that cannot be left while a call-show video is downloaded
 * and applied. Showing it calls apply, which reads the shared ApplyState singleton. With no video
 * item it fails at once; otherwise VideoDownloader fetches the file and reports progress. On
 * success applyState saves the item, extracts ring audio, optionally sets ringtones and stores
 * per-contact records on an io thread. The result comes back on the main thread, where the state
 * is reset, a toast and an analytics event report the outcome, and the overlay dismisses itself.
 */
package com.dalneno.telecom.ui.detail.callshow;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.util.DisplayUtil;
import com.dalneno.telecom.baselib.util.NumberFormatUtil;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.ringtone.RingtoneSetter;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.network.VideoDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * 铃声，彩铃应用进度
 */
public class ApplyProgressPopup {
    private PopupWindow popupWindow;
    private TextView progressView;
    private int[] offset;
    private Disposable disposable;
    private Context context;

    public ApplyProgressPopup(Context context) {
        this.context = context;
        // 160 dp in pixels; offset centers a box of this size on screen, so if dipToPx returns 480
        // on a 1080x1920 screen, offset becomes ((1080-480)/2, (1920-480)/2) = (300, 720).
        final int dialogW = DisplayUtil.dipToPx(160);

        popupWindow = new PopupWindow(context);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = View.inflate(context, R.layout.view_applying_call_show, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Consumes every back-key event that reaches the content view, so the back key cannot
        // close the overlay while the view has key focus.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        popupWindow.setContentView(view);

        progressView = view.findViewById(R.id.tvProgressView);
        offset = new int[2];
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        offset[0] = (screenWidth - dialogW) / 2;
        offset[1] = (screenHeight - dialogW) / 2;

        // The window covers the whole screen from the top-left corner, so with the empty click
        // listener below it takes the touches meant for the screen beneath.
        popupWindow.setWidth(screenWidth);
        popupWindow.setHeight(screenHeight);

        // 拦截事件
        view.setOnClickListener(v -> {
        });
    }

    public void show(View view) {
        // Repeated show calls while visible neither reopen the window nor start a second download.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
            apply();
        }
    }

    private void apply() {
        ApplyState state = ApplyState.getInstance();
        // Without a video item there is nothing to download: the user sees a failure toast,
        // "fail_data" is logged and the window closes before any work starts.
        if (!state.hasVideoItem()) {
            Toast.makeText(context, R.string.apply_call_show_failed, Toast.LENGTH_SHORT).show();
            ((AppApplication) context.getApplicationContext()).logEvent(EventIds.EVENT_SET_CALL_SHOW, "fail_data");
            popupWindow.dismiss();
            return;
        }
        downloadVideo(state);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Disposing stops a pending applyState result from arriving after the overlay is gone; the
        // isDisposed check skips a second dispose.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Each popup has its own downloader, so each new popup starts a fresh download.
     */
    private VideoDownloader downloader = new VideoDownloader();

    private void downloadVideo(final ApplyState state) {
        final VideoItem item = state.getVideoItem();
        downloader.download(context, item, new VideoDownloader.DownloadListener() {
            @Override
            public void onError(String error) {
                // On download failure the window closes and "fail_download" is logged; ApplyState
                // is not reset on this path, unlike in the applyState result handler.
                Log.e("pdw", "下载异常");
                ((AppApplication) context.getApplicationContext()).logEvent(EventIds.EVENT_SET_CALL_SHOW, "fail_download");
                dismiss();
            }

            @Override
            public void onSuccess(File file) {
                Log.e("pdw", "file has downloaded:" + file.getAbsolutePath());
                // Must be set before applyState, because extractAudio reads the audio from
                // item.path.
                item.path = file.getAbsolutePath();
                applyState(state);
            }

            @Override
            public void onProgress(long totalDownload, long totalSize) {
                // Skips the update when the total size is unknown or zero, which also avoids a
                // division by zero.
                if (totalSize > 0) {
                    float value = totalDownload * 1.0f / totalSize;
                    // The download fills at most 98% of the shown progress, leaving 99% and 100%
                    // for the apply steps; for example 50 of 200 bytes gives 0.25 * 0.98 = 0.245.
                    value *= 0.98f;
                    String percent = NumberFormatUtil.formatPercent(value);
                    progressView.setText(context.getString(R.string.tip_applying, percent));
                }
            }
        });
    }


    /**
     * Saves the item, extracts its ring audio, sets ringtones in override mode, stores one record
     * per contact, then reports true or false (an error in this work reports false). If extraction
     * fails, no ringtone is set and no record is saved, but the video row is already inserted.
     */
    private void applyState(final ApplyState state) {
        final VideoItem item = state.getVideoItem();
        // Marks the download as finished before the background work starts.
        progressView.setText(context.getString(R.string.tip_applying, "99%"));
        final ArrayList<Long> list = state.getContactIds();
        disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // downloadTime is stamped just before the insert, so the saved row carries the time of
            // applying.
            item.downloadTime = System.currentTimeMillis();
            LogDB.getInstance(context).videoDao().insertVideo(item);
            String ringPath = item.getRingPath();
            boolean extract = RingtoneSetter.getInstance().extractAudio(ringPath, item.path);
            // A failed extraction emits false and stops here, so neither ringtones nor contact
            // records are written.
            if (!extract) {
                emitter.onNext(false);
                emitter.onComplete();
            } else {
                // 覆盖模式下逐个设置铃声，默认联系人设为系统铃声
                if (state.isOverride()) {
                    for (Long contactId : list) {
                        // contactId is unboxed here, so ids are compared by value.
                        if (contactId == ApplyState.CONTACT_ID_DEFAULT) {
                            RingtoneSetter.getInstance().applyRingtone(context, item.getRingPath(), item.getTitle());
                        } else {
                            RingtoneSetter.getInstance().setContactRingtone(context, contactId, item.getRingPath(), item.getTitle());
                        }
                    }
                }

                // Records are saved in both override and retain modes; in retain mode the ringtone
                // loop above is skipped.
                saveRecords(item, list);
                emitter.onNext(true);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
          .onErrorReturnItem(false)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(success -> {
              // The shared state is cleared before the result is reported, so the next apply
              // starts with no video item, no contact list and override off.
              state.reset();

              if (!success) {
                  dismiss();
                  Toast.makeText(context, R.string.call_show_apply_failed, Toast.LENGTH_SHORT).show();
                  ((AppApplication) context.getApplicationContext()).logEvent(EventIds.EVENT_SET_CALL_SHOW, "failed");
              } else {
                  progressView.setText(context.getString(R.string.tip_applying, "100%"));
                  dismiss();
                  Toast.makeText(context, R.string.call_show_apply_success, Toast.LENGTH_SHORT).show();
                  // EVENT_REFRESH_CURRENT_SHOW is posted on RxBus only on success, after the new
                  // show has been saved.
                  RxBus.getInstance().post(Event.of(Event.EVENT_REFRESH_CURRENT_SHOW, null));
                  ((AppApplication) context.getApplicationContext()).logEvent(EventIds.EVENT_SET_CALL_SHOW, "succ");
              }
          });
    }

    private void saveRecords(VideoItem item, ArrayList<Long> list) {
        // A null or empty list saves nothing and skips the default clearing as well.
        if (list == null || list.isEmpty()) {
            return;
        }

        IncomeVideo[] videos = new IncomeVideo[list.size()];
        // 检查是否需要保存默认彩铃
        if (list.contains(ApplyState.CONTACT_ID_DEFAULT)) {
            // contains boxes CONTACT_ID_DEFAULT to a Long and matches by value, so any -1 in the
            // list triggers clearDefault before the new rows go in; for [-1, 42] it clears and
            // then inserts two rows.
            LogDB.getInstance(context).videoDao().clearDefault();
        }
        int index = 0;
        for (Long contactId : list) {
            // Creates one IncomeVideo per id in list order, so duplicate ids produce duplicate
            // rows.
            videos[index] = IncomeVideo.create(contactId, item.serverId, item.title);
            index++;
        }
        // All rows are inserted in a single insertIncomeVideos call.
        LogDB.getInstance(context).videoDao().insertIncomeVideos(videos);
    }

    public static ApplyProgressPopup create(Context context, View view) {
        // Creating the popup also shows it, so the download starts at once.
        ApplyProgressPopup popup = new ApplyProgressPopup(context);
        popup.show(view);
        return popup;
    }
}
