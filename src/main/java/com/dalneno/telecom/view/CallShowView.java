/*
 * Shows a full-screen system overlay for an incoming call, with the caller's name, number, contact
 * photo and a preview video, plus answer, hang-up and close buttons. show checks the number,
 * inflates and adds the overlay, starts the answer-button animation and loads caller info on an IO
 * thread, then registers for off-hook and idle call events. Either of those events, or the close
 * button, calls dismiss. After a 500 ms delay, dismiss removes the view, stops playback, disposes
 * the pending load, releases the animator and unregisters from the event bus. A non-null rootView
 * marks the overlay as showing, so a second dismiss finds nothing to tear down.
 */
package com.dalneno.telecom.view;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.anim.BounceAnimator;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.event.EventListener;
import com.dalneno.telecom.exoplayer.MediaUris;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.model.KeyValue;
import com.dalneno.telecom.ui.detail.callshow.ApplyState;
import com.dalneno.telecom.util.BitmapUtils;
import com.dalneno.telecom.util.CallActionHandler;
import com.dalneno.telecom.util.ContactHelper;

import java.util.List;

public class CallShowView implements View.OnClickListener, EventListener {

    private View rootView;
    private String phoneNumber;
    /**
     * Set false by show when the number is empty or not all digits; loadCallerInfo then skips
     * contact lookups and uses only the default-contact preview.
     */
    private boolean validNumber = true;

    private Context context;
    private WindowManager windowManager;
    /**
     * Bound to the Looper of the thread that builds this object; dismiss posts its teardown there.
     */
    private Handler handler = new Handler();
    private BounceAnimator animator;
    /**
     * Keeps playPreview from starting a second preview during one display; cleared by stopPreview
     * and at the end of teardown.
     */
    private boolean videoStarted;

    private TextureView playerView;
    private View answerButton;
    private View hangupButton;
    private View closeButton;
    private ImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    /**
     * Kept so dismiss can dispose a caller-info load that has not finished, so its callback never
     * touches the removed overlay's views.
     */
    protected Disposable loadSubscription;

    /**
     * A null context returns with nothing shown. The application context is kept and later cast to
     * AppApplication for logging, so the overlay does not hold on to an Activity.
     */
    public void show(Context context, String phoneNumber) {
        if (null == context) {
            return;
        }

        this.context = context.getApplicationContext();
        this.phoneNumber = phoneNumber;

        // For example "+15551234" fails isDigitsOnly because of the '+', so the unknown-number
        // string is displayed and no contact is queried; a null number fails isEmpty the same way.
        if (TextUtils.isEmpty(this.phoneNumber) || !TextUtils.isDigitsOnly(this.phoneNumber)) {
            this.phoneNumber = this.context.getResources().getString(R.string.call_show_unknown_number);
            validNumber = false;
            ((AppApplication) this.context).logEvent(EventIds.CALL_SHOW, "fail_incoming_number");
        }

        addOverlay();

        // Both events lead to dismiss, so they are registered only once the overlay exists to be
        // removed.
        EventBus.getInstance().register("EVENT_CALL_OFFHOOK", this);
        EventBus.getInstance().register("EVENT_CALL_IDLE", this);
    }

    private void addOverlay() {
        // Inflated with no parent because the view goes straight into the WindowManager rather
        // than into a layout.
        rootView = View.inflate(context, R.layout.view_call_show, null);
        playerView = rootView.findViewById(R.id.playerView);
        closeButton = rootView.findViewById(R.id.ivClose);
        avatarView = rootView.findViewById(R.id.ivAvatar);
        nameView = rootView.findViewById(R.id.tvName);
        phoneView = rootView.findViewById(R.id.tvPhoneNum);
        hangupButton = rootView.findViewById(R.id.ivHangup);
        answerButton = rootView.findViewById(R.id.ivAnswer);

        closeButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Attached before the animation starts and the caller info loads, since both act on child
        // views of rootView.
        windowManager.addView(rootView, createLayoutParams());

        startAnimator();
        loadCallerInfo();

        ((AppApplication) context).logEvent(EventIds.CALL_SHOW, "show");
    }

    private void startAnimator() {
        // Created on show; dismiss releases it from the removed button and drops it.
        if (null == animator) {
            animator = new BounceAnimator(answerButton);
        }
        animator.start();
    }

    private void loadCallerInfo() {
        // Contact and database queries block, so they run on Schedulers.io(); the result is
        // applied on the main thread, where views may be changed.
        loadSubscription = Observable.create((ObservableOnSubscribe<CallInfo>) emitter -> {
            CallInfo info = new CallInfo();

            // A valid number gets the contact id, that contact's preview URI (queryPreviewUri
            // falls back to the default contact), photo and display name; an invalid one gets only
            // the default contact's preview.
            if (validNumber) {
                long contactId = ContactHelper.getContactId(context, phoneNumber);
                info.previewUri = queryPreviewUri(contactId);
                info.avatar = ContactHelper.getContactPhoto(context, phoneNumber);
                info.name = ContactHelper.getContactName(context, phoneNumber);
            } else {
                info.previewUri = queryPreviewUri(ApplyState.CONTACT_ID_DEFAULT);
            }

            emitter.onNext(info);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callInfo -> {
                    // With no contact photo the avatar keeps whatever image the layout sets.
                    if (null != callInfo.avatar) {
                        avatarView.setImageBitmap(BitmapUtils.toRoundBitmap(callInfo.avatar, 100.0F));
                    }

                    // A name that is missing, or is only the number with spaces (name "555 1234",
                    // number "5551234"), is not worth a separate line: the number goes in the name
                    // view and the number view is hidden.
                    if (TextUtils.isEmpty(callInfo.name)
                            || callInfo.name.replace(" ", "").equals(phoneNumber)) {
                        nameView.setText(phoneNumber);
                        phoneView.setVisibility(View.GONE);
                    } else {
                        nameView.setText(callInfo.name);
                        phoneView.setText(phoneNumber);
                    }

                    // Playback starts only after the lookup, so a contact-specific video is used
                    // when one is stored.
                    playPreview(context, callInfo.previewUri);
                });
    }

    /**
     * Reads the stored incoming-call video entries for the contact and takes the first entry's
     * value as a URI string, falling back to the bundled call_preview.mp4 asset when nothing
     * usable is stored.
     */
    private Uri queryPreviewUri(long contactId) {
        List<KeyValue> values = LogDB.getInstance(context).videoDao().getIncomeByContact(contactId);

        // The second query runs only for an empty (not null) result and a positive id; a null
        // result or an id of zero or less goes straight to the asset fallback.
        if (null != values && values.isEmpty() && contactId > 0) {
            // to find preview for default contact.
            values = LogDB.getInstance(context).videoDao().getIncomeByContact(ApplyState.CONTACT_ID_DEFAULT);
        }

        // A null or empty list gives "", which the next step maps to the asset URI.
        String value = null == values || values.size() <= 0
                ? "" : values.get(0).value;

        return TextUtils.isEmpty(value)
                ? MediaUris.assetUri("call_preview.mp4") : Uri.parse(value);
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity. Answer and hang-up do not dismiss here, so the overlay
        // stays until a call event or the close button.
        if (hangupButton == view) {
            CallActionHandler.getInstance().hangUp(context);
            ((AppApplication) context).logEvent(EventIds.CALL_SHOW, "hangup");
        } else if (answerButton == view) {
            CallActionHandler.getInstance().answer(context);
            ((AppApplication) context).logEvent(EventIds.CALL_SHOW, "answer");
        } else if (closeButton == view) {
            // Logging after dismiss still works because context is cleared only inside the delayed
            // runnable.
            dismiss();
            ((AppApplication) context).logEvent(EventIds.CALL_SHOW, "close");
        }
    }

    @Override
    public void onEvent(String action, Bundle params) {
        // Off-hook and idle both close the overlay; other actions are ignored.
        if ("EVENT_CALL_OFFHOOK".equals(action)
                || "EVENT_CALL_IDLE".equals(action)) {
            dismiss();
        }
    }

    private void dismiss() {
        // Teardown runs 500 ms later on the handler rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With this check, repeated dismiss calls, such as close followed by the idle
                // event, tear down only once.
                if (null != rootView) {
                    windowManager.removeViewImmediate(rootView);
                    rootView = null;
                    context = null;

                    stopPreview();

                    // Stops an unfinished caller-info load from updating views of the removed
                    // overlay.
                    if (null != loadSubscription
                            && !loadSubscription.isDisposed()) {
                        loadSubscription.dispose();
                        loadSubscription = null;
                    }

                    if (null != animator) {
                        animator.release();
                        animator = null;
                    }

                    EventBus.getInstance().unregister("EVENT_CALL_OFFHOOK", CallShowView.this);
                    EventBus.getInstance().unregister("EVENT_CALL_IDLE", CallShowView.this);

                    videoStarted = false;
                }
            }
        }, 500);
    }

    /**
     * Builds a full-screen, top-left anchored, portrait, translucent window that shows over the
     * lock screen; its type is TYPE_APPLICATION_OVERLAY from API 26 on and TYPE_SYSTEM_ALERT
     * below.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // On one ROM type reported by DeviceInfo the type is replaced with TYPE_SYSTEM_ERROR,
        // whatever the API level.
        if (DeviceInfo.isSpecialRom()
                && DeviceInfo.getRomType() == DeviceInfo.ROM_OPPO) {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // FLAG_NOT_FOCUSABLE sends key input to windows behind, while the overlay's buttons still
        // take touches.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        return lp;
    }


    /**
     * A null URI falls back to the asset path. videoStarted is set only after play returns without
     * an exception, so a failed start is printed and swallowed, the overlay stays usable, and a
     * later call may retry.
     */
    private void playPreview(final Context context, final Uri previewUri) {
        try {
            if (!videoStarted) {
                PlayerManager.getInstance(context)
                        .play(null == previewUri ? "file:///android_asset/call_preview.mp4" : previewUri.toString(), playerView, true, false, 0);

                videoStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the shared PlayerManager player and allows a later preview to start.
     */
    private void stopPreview() {
        PlayerManager.getInstance(context).stop();
        videoStarted = false;
    }

    /**
     * Carries lookup results from the IO thread to the main thread; fields not looked up, as for
     * an invalid number, stay null.
     */
    private class CallInfo {
        Bitmap avatar;
        String name;
        Uri previewUri;
    }
}
