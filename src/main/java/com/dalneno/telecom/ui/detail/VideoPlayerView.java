/*
 * Presents one video on a TextureView driven by the shared PlayerManager, with a thumbnail, a play
 * button, a volume bar loading indicator and a progress bar layered over it. Playback requests go
 * through startPlayer, pausePlayback, resumePlayback and stopPlayback. The manager reports back
 * through the listener methods, which update the overlay via updateState and forward load events
 * to the owner's LoadListener. The started flag records whether a play was requested, so owners
 * can choose between start and resume. Sound follows the stored setting, pushed into the manager
 * on attach and on each EVENT_VOLUME_CHANGED.
 */
package com.dalneno.telecom.ui.detail;

import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.baselib.widget.RotateImageView;
import com.dalneno.telecom.baselib.widget.VolumeLineStatusBar;
import com.dalneno.telecom.exoplayer.PlayerSettings;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.glide.ImageLoader;
import com.dalneno.telecom.model.VideoItem;

import java.io.File;
import java.util.Arrays;

public class VideoPlayerView extends RelativeLayout implements View.OnClickListener, VolumeLineStatusBar.OnVolumeChangeListener, PlayerManager.PlayerStateListener, PlayerManager.PlayerProgressListener {
    /**
     * Overlay states applied by updateState; the most recent one is kept in state and read by
     * onTouchEvent.
     */
    public static final int STATE_PREPARE_READY = 0;
    public static final int STATE_CACHING = 1;
    public static final int STATE_NORMAL_PLAYING = 2;
    public static final int STATE_PAUSE = 3;

    /**
     * True from the moment startPlayer runs until stopPlayback or onError; VideoDetailView reads
     * it to choose between a start and a resume.
     */
    public boolean started = false;
    private boolean pendingStart = false;

    /**
     * Checked only by startPlaying, together with localOnly; the URL actually played comes from
     * getPlayUrl.
     */
    private String sourceUrl;
    private String extraInfo;

    private PlayerClickListener playCallback;
    private VideoItem videoItem;
    private float touchDownX;
    private boolean localOnly = false;
    private int state = STATE_PREPARE_READY;
    private int seekPosition = 0;
    private boolean handleTouch = true;
    private boolean looping = false;
    /**
     * Bound to the constructing thread's looper; it only times the progress bar's return after a
     * volume change.
     */
    private Handler handler = new Handler();
    private Disposable subscription;

    @Override
    public void onError(MediaPlayer player) {
        Log.i("vplayer", "VideoPlayerView:onError:");
        // On an error the shared player is stopped and the view returns to its thumbnail state;
        // the owner's next tap starts it again.
        started = false;
        PlayerManager.getInstance(getContext()).stop();
        updateState(STATE_PREPARE_READY);
    }

    @Override
    public void onPlayStarted(MediaPlayer player) {
        // onLoadingStart is forwarded to the owner's LoadListener as well.
        this.updateState(STATE_NORMAL_PLAYING);
        if (loadListener != null) {
            loadListener.onLoadingStart();
        }
    }

    @Override
    public void onBuffering(MediaPlayer player) {
        this.updateState(STATE_CACHING);
    }

    @Override
    public void onLoadFinished() {
        if (loadListener != null) {
            loadListener.onLoadingEnd();
        }
    }

    public interface LoadListener {
        void onLoadingStart();

        void onProgress(int current, int total);

        void onLoadingEnd();
    }

    ImageView thumbView;
    TextureView textureView;
    FrameLayout textureContainer;
    RotateImageView loadingIcon;
    ImageView playButton;
    VolumeLineStatusBar volumeBar;
    public LoadListener loadListener;
    private ProgressBar progressBar;

    public VideoPlayerView(final Context context) {
        super(context);
        initViews();
    }

    public VideoPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Converts the view's on-screen position and size into raw screen pixels, matching
     * MotionEvent.getRawX and getRawY.
     */
    public static RectF getScreenRect(final View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    public VideoItem getMetadata() {
        return videoItem;
    }

    /**
     * meta must be non-null, because updateThumb reads previewImg at once.
     */
    public void setMetadata(VideoItem meta, String extraInfo) {
        this.videoItem = meta;
        this.extraInfo = extraInfo;
        this.updateThumb();
    }

    public void setSeekPosition(int position) {
        this.seekPosition = position;
    }

    public void setHandleTouch(boolean handled) {
        handleTouch = handled;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayCallback(PlayerClickListener playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * When localOnly is set and url is empty, startPlaying does not start playback.
     */
    public void setMetadata(String url, VideoItem metadata, boolean localOnly) {
        this.sourceUrl = url;
        this.videoItem = metadata;
        this.localOnly = localOnly;
        this.updateThumb();
    }

    /**
     * Inflates the overlay layout to fill this view. Every instance registers itself with the same
     * PlayerManager here, and registers again in startPlayer just before playing.
     */
    private void initViews() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_video_player, null),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playButton = (ImageView) findViewById(R.id.iv_videoplayer_btn_play);
        thumbView = (ImageView) findViewById(R.id.iv_videoplayer_video_thumb);
        textureView = (TextureView) findViewById(R.id.iv_videoplayer_video_surface);
        textureContainer = (FrameLayout) findViewById(R.id.layout_texture_container);
        loadingIcon = (RotateImageView) findViewById(R.id.progress_small_title);

        playButton.setOnClickListener(this);
        volumeBar = (VolumeLineStatusBar) findViewById(R.id.view_line_status);
        volumeBar.setVolumeChangeListener(this);

        progressBar = (ProgressBar) findViewById(R.id.player_progress);

        PlayerManager.getInstance(getContext()).setStateListener(this);
        PlayerManager.getInstance(getContext()).setProgressListener(this);
    }

    private void updateThumb() {
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(getContext(), videoItem.previewImg, thumbView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Sound is synced and the bus subscription made once per attachment; detaching disposes
        // the subscription.
        if (!attached) {
            this.syncSound();
            this.subscribeEvents();
            attached = true;
        }
    }

    private boolean attached;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (attached) {
            this.unsubscribe();

            attached = false;
        }
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private void syncSound() {
        boolean on = PlayerSettings.isSoundOn(getContext());
        PlayerManager.getInstance(getContext()).setSoundOn(on);
    }

    private void subscribeEvents() {
        // event 4: sound setting changed
        this.subscription = RxBus.getInstance().observe(Integer.class).subscribe(what -> {
            if (what == Event.EVENT_VOLUME_CHANGED) {
                syncSound();
            }
        });
    }

    /**
     * Index 0 is the play button, 1 the thumbnail and 2 the loading icon. PREPARE_READY and
     * CACHING show the thumbnail, while PAUSE and NORMAL_PLAYING hide it. CACHING also starts the
     * volume bar animation and hides the progress bar, and NORMAL_PLAYING shows the progress bar.
     */
    private void updateState(int state) {
        boolean statesToShow[] = new boolean[3];
        Arrays.fill(statesToShow, false);
        switch (state) {
            case STATE_PREPARE_READY:
                statesToShow[1] = true;
                statesToShow[2] = false;
                statesToShow[0] = false;
                this.volumeBar.stopLoading();
                break;
            case STATE_CACHING:
                statesToShow[1] = true;
                statesToShow[2] = true;
                this.volumeBar.startLoading();
                this.progressBar.setVisibility(View.GONE);
                break;
            case STATE_PAUSE:
                statesToShow[0] = true;
                statesToShow[1] = false;
                statesToShow[2] = false;
                this.volumeBar.stopLoading();
                break;
            case STATE_NORMAL_PLAYING:
                this.volumeBar.stopLoading();
                this.progressBar.setVisibility(View.VISIBLE);
                break;
        }
        this.state = state;

        // XOR applies a change only when the wanted visibility differs from the thumbnail's own,
        // which does not depend on ancestors or attachment.
        if (thumbView != null && (statesToShow[1] ^ (thumbView.getVisibility() == VISIBLE))) {
            thumbView.setVisibility(statesToShow[1] ? VISIBLE : GONE);
        }

        // The button is hidden first, so isShown below is false and the check reduces to
        // statesToShow[0]; the button ends up visible only for STATE_PAUSE.
        this.playButton.setVisibility(GONE);
        try {
            if (loadingIcon != null && (statesToShow[2] ^ loadingIcon.isShown())) {
                loadingIcon.setVisibility(statesToShow[2] ? GONE : GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (playButton != null && (statesToShow[0] ^ playButton.isShown())) {
            this.playButton.setVisibility(statesToShow[0] ? VISIBLE : GONE);
        }
    }

    private void startPlayer() {
        try {
            started = true;

            // Re-registers this view right before playing, then passes the resolved URL, the
            // TextureView, the looping flag, the current sound setting and the seek offset to
            // play.
            PlayerManager playerManager = PlayerManager.getInstance(getContext());
            playerManager.setStateListener(this);
            playerManager.setProgressListener(this);

            String playUrl = this.getPlayUrl(videoItem);
            boolean on = PlayerSettings.isSoundOn(getContext());
            playerManager.play(playUrl, this.textureView, looping, on, this.seekPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A local file is used when path is set and the file exists; otherwise previewDownloadUrl is used.
     */
    private String getPlayUrl(VideoItem meta) {
        // Example: a path of "" or a path whose file is gone returns previewDownloadUrl, while an
        // existing file is played from disk.
        String remoteUrl = meta.previewDownloadUrl;
        if (!TextUtils.isEmpty(meta.path)) {
            if (new File(meta.path).exists()) {
                return meta.path;
            }
        }
        return remoteUrl;
    }

    @Override
    public void onClick(final View v) {
        // initViews sets this listener on the play button. A click reports onPlayToggle(false),
        // which VideoDetailView routes to togglePause.
        if (v.getId() == R.id.iv_videoplayer_btn_play) {
            if (clickPlayListener != null) {
                clickPlayListener.onPlayToggle(false);
            }
        } else if (v.getId() == R.id.iv_videoplayer_video_thumb || v.getId() == R.id.iv_videoplayer_video_surface) {
            if (playCallback != null) {
                playCallback.onPlayerClick();
            }
        }
    }

    /**
     * Grows the button's screen rectangle by 20 px on each side. For a 50 by 50 button at (100,
     * 200), raw touches from x 80 to 170 and from y 180 to 270 are accepted.
     */
    private boolean isTouchInsidePlayButton(final MotionEvent event) {
        RectF playBtnRect = getScreenRect(playButton);
        int offset = 20;
        playBtnRect.left -= offset;
        playBtnRect.top -= offset;
        playBtnRect.right += offset;
        playBtnRect.bottom += offset;
        return playBtnRect.contains(event.getRawX(), event.getRawY());
    }

    public void onPlayerIdle() {

    }

    /**
     * Does not change the overlay itself; startPlaying and onTouchEvent set STATE_CACHING before
     * calling this.
     */
    public void startPlayback() {
        startPlayer();
        this.onPlayerIdle();
    }

    /**
     * Pause and resume act on the shared player and then set the overlay: the play button appears
     * on pause and the progress bar on resume.
     */
    public void pausePlayback() {
        PlayerManager.getInstance(getContext()).pause();
        updateState(STATE_PAUSE);
    }

    public void resumePlayback() {
        PlayerManager.getInstance(getContext()).resume();
        updateState(STATE_NORMAL_PLAYING);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an ACTION_UP within 5 px horizontally of its ACTION_DOWN; vertical
                // movement is not checked.
                if (Math.abs(touchDownX - event.getX()) <= 5) {
                    // Detect click event
                    if (state == STATE_PREPARE_READY) {
                        if (!isTouchInsidePlayButton(event)) {
                            if (playCallback != null) {
                                playCallback.onPlayerClick();
                            }
                        } else {
                            updateState(STATE_CACHING);
                            startPlayback();
                        }
                    } else {
                        if (playCallback != null) {
                            playCallback.onPlayerClick();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The return value decides whether this view consumes the gesture; VideoDetailView sets it
        // to false.
        return handleTouch;
    }

    public interface ClickPlayListener {
        void onPlayToggle(boolean mute);
    }

    public void prepareAutoPlay() {
        // Auto play starts on Wi-Fi, or once the static VideoDetailView.autoPlay is true.
        // Otherwise only the play button is shown, and playback waits for a tap.
        if (DeviceInfo.isWifiConnected(getContext()) || VideoDetailView.autoPlay) {
            startPlaying();
        } else {
            playButton.setVisibility(VISIBLE);
        }
    }

    private void startPlaying() {
        // Playback is skipped only when localOnly is set and sourceUrl is empty. On a connected
        // network that is not Wi-Fi a short toast is shown, and each start is logged as an
        // analytics event.
        if (!localOnly || !TextUtils.isEmpty(sourceUrl)) {
            updateState(STATE_CACHING);
            startPlayback();
            if (DeviceInfo.isNetworkConnected(getContext()) && !DeviceInfo.isWifiConnected(getContext())) {
                Toast.makeText(getContext(), R.string.mobile_network_4G_tips, Toast.LENGTH_SHORT).show();
            }

            ((AppApplication) getContext().getApplicationContext()).logEvent(EventIds.EVENT_VIDEO_DETAIL, "play");
        }
    }

    /**
     * Clears started so that the next unpause uses startPlayback rather than resume. It then stops
     * the shared player and returns the overlay to the thumbnail.
     */
    public void stopPlayback() {
        onReset();
        started = false;
        PlayerManager.getInstance(getContext()).stop();
        updateState(STATE_PREPARE_READY);
    }

    public void onReset() {
    }

    /**
     * Hides the bar, resets it to 0 and clears stallCount.
     */
    public void resetProgress() {
        progressBar.setVisibility(GONE);
        progressBar.setProgress(0);
        stallCount = 0;
    }

    public void stopLoadingIcon() {
        if (loadingIcon != null) {
            loadingIcon.stopRotation();
        }
    }

    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private ClickPlayListener clickPlayListener;

    @Override
    public void onPlayProgress(int current, int total) {
        // Progress is handled only while a LoadListener is set. Example: current 3000 of total
        // 12000 gives 0.25 and progress 25, animated on Android N and later. A ratio of 1 or more,
        // such as current equal to total, increments stallCount. With total 0, a positive current
        // gives Infinity, which also counts, while 0 of 0 gives NaN and matches neither branch.
        if (loadListener != null) {
            loadListener.onProgress(current, total);

            progressRatio = current / (float) total;
            if (progressRatio > 0 && progressRatio < 1) {
                int progress = (int) (progressRatio * 100);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setProgress(progress, true);
                }
            } else if (progressRatio > 0.9) {
                ++stallCount;
            }
        }
    }

    @Override
    public void onVolumeChanged() {
        // Hides the progress bar while the volume changes. Removing the pending task first
        // restarts the 2.5 s delay on each change, so the bar returns 2.5 s after the last one.
        progressBar.setVisibility(GONE);

        handler.removeCallbacks(hideProgressTask);
        handler.postDelayed(hideProgressTask, 2500);
    }

    /**
     * Runs 2.5 s after the last volume change and makes the progress bar visible.
     */
    private Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(VISIBLE);
        }
    };

    private int stallCount = 0;
    private float progressRatio = 0;

    public void setOnClickPlayListener(ClickPlayListener clickPlayListener) {
        this.clickPlayListener = clickPlayListener;
    }
}
