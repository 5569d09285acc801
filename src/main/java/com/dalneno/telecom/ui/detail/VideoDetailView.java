/*
 * Shows one video page with a title, an author, a sound switch, a call-show preview and setting
 * popup, and a VideoPlayerView it creates at inflation. Views are looked up in onFinishInflate, so
 * bindVideo and the playback methods must run after inflation. startPlayback also needs a bound
 * item, because the player reads it to build its URL. Pause state lives in paused, while the
 * static autoPlay lets one user-started play allow later pages to play off Wi-Fi. Sound is stored
 * in PlayerSettings and broadcast over RxBus.
 */
package com.dalneno.telecom.ui.detail;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.baselib.widget.SwitchStateView;
import com.dalneno.telecom.exoplayer.PlayerSettings;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.ui.detail.callshow.ApplyState;
import com.dalneno.telecom.ui.detail.callshow.CallShowTypePopup;

public class VideoDetailView extends RelativeLayout {
    /**
     * Static, so it is shared by every instance and is never reset here. Once playOrResume sets
     * it to true, later pages also start playing when not on Wi-Fi.
     */
    public static boolean autoPlay = true;

    /**
     * When true, startPlayback only hides the player instead of preparing it.
     */
    protected boolean playerHidden = false;
    private boolean paused = false;
    /**
     * Set by markAutoPlay and cleared by restartPlayback; read by the load listener installed in
     * startPlayback.
     */
    private boolean shouldAutoPlay = false;
    private int seekPosition = 0;

    private VideoItem videoItem;
    private TextView titleView;
    private TextView authorView;
    private ImageView backButton;
    private View infoLayout;
    private VideoPlayerView playerView;
    private CallShowPreviewView previewView;
    private SwitchStateView soundSwitch;
    private CallShowTypePopup settingPopup;
    private boolean attached = false;
    private Disposable disposable;

    public VideoDetailView(Context context) {
        super(context);
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.tvName);
        authorView = (TextView) findViewById(R.id.tvAuthor);
        backButton = (ImageView) findViewById(R.id.imgBack);
        infoLayout = findViewById(R.id.rl_info_layout);

        previewView = (CallShowPreviewView) findViewById(R.id.cspv_call_show_preview);

        soundSwitch = (SwitchStateView) findViewById(R.id.imgSoundSwitch);
        // A tap toggles the switch, and the switch listener then persists and broadcasts the new
        // state through onSoundSwitched.
        soundSwitch.setOnClickListener(view -> soundSwitch.toggle());
        soundSwitch.setStateView(R.drawable.ic_volume_on_selector, R.drawable.ic_volume_off_selector);
        soundSwitch.setListener(sound -> onSoundSwitched(sound));
        soundSwitch.setInitialState(PlayerSettings.isSoundOn(getContext()));

        previewView.setDetailView(this);

        // The player is created here in code and fills the container, so it exists before any
        // bindVideo call.
        ViewGroup playViewLayout = (ViewGroup) findViewById(R.id.flVideoPlayerViewContainer);
        playerView = new VideoPlayerView(getContext());
        playViewLayout.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A page starts unpaused on Wi-Fi or once autoPlay is true; otherwise it starts paused
        // until the user taps.
        if (DeviceInfo.isWifiConnected(getContext())) {
            paused = false;
        } else if (autoPlay) {
            paused = false;
        } else {
            paused = true;
        }
    }

    public void bindVideo(final VideoItem item) {
        videoItem = item;
        // item must be non-null, because its title and userName are read directly.
        titleView.setText(item.title);
        authorView.setText(getContext().getString(R.string.detail_user_name, videoItem.userName));

        // The player does not consume touches, so they reach this page's parent. Looping is
        // forwarded to PlayerManager.play, and an empty string is passed as the extra info.
        playerView.setHandleTouch(false);
        playerView.setLooping(true);
        playerView.setMetadata(item, "");

        // These listeners are set again on every bind, replacing earlier ones, so each lambda
        // captures the current item.
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.tvSet).setOnClickListener(view -> showSettingPopup(view, item));
        findViewById(R.id.tvPreview).setOnClickListener(view -> showPreview(item));

        // Refreshes the switch from the stored setting, which another page may have changed.
        soundSwitch.setState(PlayerSettings.isSoundOn(getContext()));
    }

    /**
     * Restores what showPreview changes: the back icon and the hidden info layout.
     */
    void showDefaultState() {
        backButton.setImageResource(R.drawable.ic_detail_back_selector);
        infoLayout.setVisibility(VISIBLE);
    }

    /**
     * With the Wi-Fi-only setting on, a tap made off Wi-Fi while autoPlay is still false does
     * nothing. In every other case the tap flips paused, which either pauses the player or calls
     * playOrResume.
     */
    public void togglePause() {
        if (PlayerSettings.isAutoPlayWifiOnly(getContext())) {
            if (autoPlay || DeviceInfo.isWifiConnected(getContext())) {
                paused = !paused;
                if (paused) {
                    playerView.pausePlayback();
                } else {
                    this.playOrResume();
                }
            }
        } else {
            paused = !paused;
            if (paused) {
                playerView.pausePlayback();
            } else {
                this.playOrResume();
            }
        }
    }

    public void stopPlayback() {
        // Clears paused, stops the player and dismisses an open setting popup.
        paused = false;
        if (playerView != null) {
            playerView.stopPlayback();
        }

        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }
    }

    public void startPlayback() {
        if (playerView != null) {
            // A hidden player is only made invisible; the seek offset, click handling and auto
            // play are set up only when it is visible.
            if (playerHidden) {
                playerView.setVisibility(View.INVISIBLE);
            } else {
                playerView.setVisibility(View.VISIBLE);
                playerView.setSeekPosition(seekPosition);
                // The play button reports onPlayToggle, which is routed here to togglePause; the
                // boolean argument is ignored.
                playerView.setOnClickPlayListener(b -> togglePause());
                playerView.prepareAutoPlay();
            }
        }

        // This listener is installed whether or not the player is hidden. onLoadingStart comes
        // from VideoPlayerView.onPlayStarted. After markAutoPlay, and until restartPlayback clears
        // the flag, the shared player is therefore stopped as soon as playback starts.
        playerView.setOnLoadListener(new VideoPlayerView.LoadListener() {
            @Override
            public void onLoadingStart() {
                if (shouldAutoPlay) {
                    PlayerManager.getInstance(getContext()).stop();
                }
            }

            @Override
            public void onProgress(int current, int total) {

            }

            @Override
            public void onLoadingEnd() {

            }
        });
    }

    /**
     * Clears the markAutoPlay flag first, so the load listener installed by startPlayback lets the
     * new playback run.
     */
    public void restartPlayback() {
        this.shouldAutoPlay = false;
        this.startPlayback();
    }

    public void markAutoPlay() {
        this.shouldAutoPlay = true;
    }

    /**
     * Only a true argument starts playback; false does nothing.
     */
    public void setOnNewIntent(boolean nextVideo) {
        if (nextVideo) {
            startPlayback();
        }
    }

    public void resetPlayerView() {
        playerView.resetProgress();
    }

    public void notifyPlayerHidden() {
        playerView.onReset();
    }

    public void stopLoading() {
        if (playerView != null) {
            playerView.stopLoadingIcon();
        }
    }

    public VideoItem getVideoInfo() {
        return videoItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The attached flag keeps one RxBus subscription per attachment. The switch is refreshed
        // here because the setting may have changed while the view was detached.
        if (!attached) {
            this.subscribeEvents();
            if (soundSwitch != null) {
                soundSwitch.setState(PlayerSettings.isSoundOn(getContext()));
            }

            attached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (attached) {
            this.disposeSubscription();
            attached = false;
        }
    }

    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void subscribeEvents() {
        // event 4: sound setting changed
        disposable = RxBus.getInstance().observe(Integer.class).subscribe(what -> {
            if (what == Event.EVENT_VOLUME_CHANGED && soundSwitch != null) {
                soundSwitch.setState(PlayerSettings.isSoundOn(getContext()));
            }
        });
    }

    /**
     * Saves the choice before posting, so every subscribed view, this one and each VideoPlayerView
     * included, reads the new value when it handles the event.
     */
    private void onSoundSwitched(boolean on) {
        PlayerSettings.setSoundOn(getContext(), on);
        RxBus.getInstance().post(Event.EVENT_VOLUME_CHANGED);
    }

    /**
     * Setting the static flag lets later pages auto play off Wi-Fi. started, which VideoPlayerView
     * clears in stopPlayback and onError, decides between a fresh start and a resume.
     */
    private void playOrResume() {
        autoPlay = true;
        if (!this.playerView.started) {
            this.playerView.startPlayback();
        } else {
            this.playerView.resumePlayback();
        }
    }

    private void showPreview(final VideoItem item) {
        backButton.setImageResource(R.drawable.detail_close_selector);
        infoLayout.setVisibility(INVISIBLE);

        previewView.show();
    }

    /**
     * The first back press closes an open preview, and only the next one finishes the Activity.
     * The cast throws ClassCastException if the context is not an Activity.
     */
    private void onBackPressed() {
        if (previewView.isShowing()) {
            previewView.hide();
        } else {
            ((Activity) getContext()).finish();
        }
    }

    private void showSettingPopup(final View view, final VideoItem item) {
        // The item is stored in the shared ApplyState before the popup is shown. The popup is
        // created lazily once and then reused. It is anchored to the tapped view, matching that
        // view's width, with a height taken from resources.
        ApplyState.getInstance().setVideoItem(item);
        if (settingPopup == null) {
            settingPopup = new CallShowTypePopup(getContext());
        }
        settingPopup.show(view, view.getWidth(), getResources().getDimensionPixelSize(R.dimen.setting_call_show_type_popup_height));

        ((AppApplication) getContext().getApplicationContext()).logEvent(EventIds.EVENT_SET_CALL_SHOW, "set");
    }
}
