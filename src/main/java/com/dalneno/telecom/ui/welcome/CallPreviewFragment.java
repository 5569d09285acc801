/*
 * Welcome-page fragment that plays a bundled preview video, bounces a pickup button and asks for
 * runtime permissions once. onResume starts the animation and the video and schedules the
 * permission request 500 ms later. onPause and onStop stop them again, and onDestroyView releases
 * the animator and disposes the permission subscription. The pickup button closes the host
 * activity only once the privacy checkbox is ticked. A clickable span inside the privacy text
 * opens AgreementActivity.
 */
package com.dalneno.telecom.ui.welcome;

import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.anim.BounceAnimator;
import com.dalneno.telecom.baselib.core.mvp.BaseFragment;
import com.dalneno.telecom.util.StoragePaths;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.util.CallShowPrefs;
import com.dalneno.telecom.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class CallPreviewFragment extends BaseFragment {

    /**
     * Guards requestPermissions so the permission sequence runs at most once per fragment
     * instance, although onResume schedules it on every resume.
     */
    private boolean permissionRequested;
    /**
     * Holds the subscription to the permission results until onDestroyView disposes it.
     */
    private Disposable permissionDisposable;
    private TextureView videoSurface;
    /**
     * Set only after play returns and cleared by stopVideo, so a repeated onResume does not call
     * play again while playback is running.
     */
    private boolean videoStarted = false;
    private CheckBox agreeCheckBox;
    private View pickupButton;
    private TextView privacyTermView;
    private BounceAnimator pickupAnimator;
    /**
     * Created on the thread that builds the fragment; it runs the delayed permission request on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.view_call_preview;
    }

    @Override
    protected void initView(View root) {
        videoSurface = root.findViewById(R.id.iv_videoplayer_video_surface);
        agreeCheckBox = root.findViewById(R.id.cbPrivacyTerm);
        pickupButton = root.findViewById(R.id.img_pickup);
        pickupButton.setOnClickListener(v -> {
            // With the box unticked the click only shows a hint toast and nothing else changes.
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.showToast(getActivity(), getString(R.string.call_preview_privacy_term_hint));
            } else {
                if (getActivity() != null) {
                    // Clearing this flag makes WelcomeActivity.showNextPage finish instead of
                    // showing this fragment on later launches.
                    CallShowPrefs.setPreviewShown(getActivity(), false);
                    getActivity().finish();
                }
            }
        });

        String source = getString(R.string.call_preview_privacy_term, getString(R.string.application_name));
        SpannableStringBuilder termBuilder = new SpannableStringBuilder(source);
        // The link covers the four characters right after the first space, e.g. a space at index 5
        // gives span 6 to 10. With no space, indexOf returns -1 and the span starts at 0. The text
        // must have four characters from start onward or setSpan throws.
        int start = termBuilder.toString().indexOf(' ') + 1;
        int end = start + 4;
        termBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Forces the link text to white and underlined, whatever the default link colour
                // is.
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), AgreementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTermView = root.findViewById(R.id.tvPrivacyTerm);
        // Without LinkMovementMethod the TextView never passes clicks to the ClickableSpan.
        privacyTermView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTermView.setText(termBuilder);
    }

    @Override
    public void onResume() {
        super.onResume();
        startPickupAnimation();
        startVideo();
        handler.postDelayed(() -> requestPermissions(), 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pickupAnimator != null) {
            pickupAnimator.stop();
        }
        // stopVideo resets videoStarted, so the next onResume plays the video again.
        stopVideo();
    }

    private void startPickupAnimation() {
        // The animator is created once and reused across resumes; onPause stops it and
        // onDestroyView releases it.
        if (pickupAnimator == null) {
            pickupAnimator = new BounceAnimator(pickupButton);
        }
        pickupAnimator.start();
    }

    @Override
    public void showContent() {

    }

    @Override
    public void onAction() {

    }

    @Override
    public void onStop() {
        super.onStop();
        stopVideo();
    }

    @Override
    public String getPageName() {
        return "callpreview_fragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pickupAnimator != null) {
            pickupAnimator.release();
        }
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
    }

    private void requestPermissions() {
        if (!permissionRequested) {
            permissionRequested = true;
            RxPermissions rxPermissions = new RxPermissions(this);
            // Five base permissions, plus READ_CALL_LOG on API 28 (P) and later. The array
            // therefore has 5 or 6 slots, and index 5 is written only when that slot exists.
            int permissionCount = 5;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permissionCount++;
            }
            String[] permissions = new String[permissionCount];
            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissions[1] = Manifest.permission.WRITE_CONTACTS;
            permissions[2] = Manifest.permission.READ_CONTACTS;
            permissions[3] = Manifest.permission.READ_PHONE_STATE;
            permissions[4] = Manifest.permission.CALL_PHONE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permissions[5] = Manifest.permission.READ_CALL_LOG;
            }
            // requestEach emits one result per permission. A granted storage permission
            // initialises StoragePaths, and a granted phone-state permission reports the launch
            // through AppApplication, skipped when the fragment is detached. Every result is
            // logged, granted or not.
            permissionDisposable = rxPermissions.requestEach(permissions).subscribe(permission -> {
                if (permission.granted) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
                        StoragePaths.init();
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                        if (getActivity() != null) {
                            ((AppApplication) getActivity().getApplication()).reportLaunch();
                        }
                    }
                }
                Log.e("pdw", permission.name + " is granted:" + permission.granted);
            });
        }
    }

    private void startVideo() {
        try {
            if (!videoStarted) {
                // If play throws, the exception is printed and videoStarted stays false, so the
                // next onResume tries again.
                PlayerManager.getInstance(getContext()).play("file:///android_asset/call_preview.mp4", videoSurface, true, false, 0);
                videoStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopVideo() {
        // Stops the shared player every time, even if startVideo never got playback going.
        PlayerManager.getInstance(getContext()).stop();
        videoStarted = false;
    }
}
