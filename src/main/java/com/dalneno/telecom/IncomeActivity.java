/*
 * Full-screen call screen for an incoming or outgoing call. It registers itself with the
 * InCallManager singleton and labels the number according to the intent's "callType". It wires the
 * answer and hang-up buttons to the manager and loops a muted preview video from RingtoneSetter
 * behind them, or shows a static background when there is none. Back presses are ignored, and
 * playback is stopped in onDestroy.
 */
package com.dalneno.telecom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalneno.telecom.incall.InCallManager;
import com.dalneno.telecom.ringtone.RingtoneSetter;

public class IncomeActivity extends AppCompatActivity {

    private VideoView videoView;
    private InCallManager callManager = InCallManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_income);

        showCallNumber();
        setupClickListeners();
    }

    /**
     * 显示来电号码相关
     */
    private void showCallNumber() {
        InCallManager.getInstance().setActivity(this);
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        int callType = intent.getIntExtra("callType", 0);
        // callType 2 uses the outgoing-number string and 1 the incoming one. Any other value,
        // including the default 0, leaves the view's layout text in place.
        if (callType == 2) {
            ((TextView)findViewById(R.id.tvPhoneNumber)).setText(getString(R.string.out_tele_number, phone));
        } else if (callType == 1) {
            ((TextView)findViewById(R.id.tvPhoneNumber)).setText(getString(R.string.income_tele_number, phone));
        }
    }

    /**
     * 设置接听和挂断按钮及其他点击事件
     */
    private void setupClickListeners() {
        // Hides the navigation bar in sticky immersive mode, and FLAG_TURN_SCREEN_ON wakes the
        // screen when this window is shown.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        findViewById(R.id.imgAnswer).setOnClickListener(v -> callManager.answerCall(IncomeActivity.this));
        // The hang-up button hides itself after one tap, so it cannot call hangupCall a second
        // time.
        findViewById(R.id.imgDisconnect).setOnClickListener(v -> {
            callManager.hangupCall(IncomeActivity.this);
            v.setVisibility(View.GONE);
        });
        setupVideoBackground();
    }

    /**
     * 设置来电动画
     */
    private void setupVideoBackground() {
        Uri uri = RingtoneSetter.getInstance().getPreviewUri(getApplication());
        videoView = (VideoView) findViewById(R.id.vvVideoView);
        if (uri == null) {
            findViewById(R.id.imgDefaultBg).setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        } else {
            videoView.setVideoURI(uri);
            videoView.setOnPreparedListener(mp -> {
                // Volume 0 on both channels mutes the video, and playback starts once the player
                // is prepared.
                mp.setVolume(0, 0);
                videoView.start();
            });
            // Restarting on completion loops the preview for as long as the screen is up.
            videoView.setOnCompletionListener(mp -> videoView.start());
        }
    }

    /**
     * The empty override means Back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any animation on the answer button, then stops the video so its player is
        // released.
        findViewById(R.id.imgAnswer).animate().cancel();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
