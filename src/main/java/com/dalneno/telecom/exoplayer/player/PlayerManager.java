/*
 * Keeps one MediaPlayer at a time in a process-wide instance. play() stops the old player, builds
 * a new one, attaches it to the TextureView's surface and prepares it asynchronously; the prepared
 * callback then seeks, starts playback and begins progress polling on a main-thread handler. Each
 * callback checks that its MediaPlayer is still the current one, so events from a replaced player
 * are ignored. The surface follows the view through a SurfaceTextureListener, and stop() detaches
 * both.
 */
package com.dalneno.telecom.exoplayer.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's one video player: a MediaPlayer that draws into a TextureView. Only one video plays at
 * a time; play() ends the previous one. The listeners hear of buffering, the load's end, the
 * start, errors and, while playing, the progress.
 */
public class PlayerManager {

    /** A bundled asset written as a file URL, e.g. file:///android_asset/call_preview.mp4. */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    /**
     * Progress is reported every 500 ms, that is, twice a second while the video plays.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static PlayerManager instance;

    private Context context;
    private String userAgent;
    private MediaPlayer player;
    /**
     * Set only in the prepared callback and cleared by stop(). pause, resume and the progress task
     * wait for it, because the player refuses those calls while it is still preparing.
     */
    private boolean prepared;
    /**
     * applyVolume turns this into full volume or silence; play() overwrites it with its own
     * argument.
     */
    private boolean soundOn = true;
    private TextureView textureView;
    private Surface surface;
    private PlayerStateListener stateListener;
    private PlayerProgressListener progressListener;
    /**
     * Posts to the main thread, so progress calls arrive there whatever thread called play().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing, so a pause or the end of the video ends
            // the chain; resume restarts it.
            if (player != null && prepared && player.isPlaying()) {
                if (progressListener != null) {
                    progressListener.onPlayProgress(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            setSurface(texture);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (player != null) {
                player.setSurface(null);
            }
            releaseSurface();
            // Returning true lets the TextureView release its SurfaceTexture. The player drew into
            // the Surface wrapper, which is released just above.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private PlayerManager() {
    }

    /**
     * The context may be null once the player exists.
     */
    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager();
        }
        // The first non-null context is kept, as its application context; init replaces it.
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * userAgent is sent with network streams.
     */
    public void init(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    public void setStateListener(PlayerStateListener listener) {
        this.stateListener = listener;
    }

    public void setProgressListener(PlayerProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Plays url (a file path, file:// or asset URL, http(s) or content URI) into textureView from
     * seekPosition ms. A source that cannot be opened is reported through onError.
     */
    public void play(String url, TextureView textureView, boolean looping, final boolean soundOn, final int seekPosition) {
        stop();
        this.soundOn = soundOn;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setLooping(looping);
        applyVolume();
        attachSurface(textureView);
        mediaPlayer.setOnPreparedListener(mp -> {
            if (mp != player) {
                return;
            }
            prepared = true;
            if (stateListener != null) {
                stateListener.onLoadFinished();
            }
            // Seeking happens before start, so playback begins at seekPosition; a value of 0 or
            // less starts at the beginning.
            if (seekPosition > 0) {
                mp.seekTo(seekPosition);
            }
            mp.start();
            if (stateListener != null) {
                stateListener.onPlayStarted(mp);
            }
            startProgress();
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (stateListener != null && mp == player) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    stateListener.onBuffering(mp);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // The end of buffering is reported as a start, so listeners treat it as
                    // playback going on.
                    stateListener.onPlayStarted(mp);
                }
            }
            return false;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) {
                reportError(mp);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also report
            // completion.
            return true;
        });
        try {
            setDataSource(mediaPlayer, url);
            if (stateListener != null) {
                stateListener.onBuffering(mediaPlayer);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reportError(mediaPlayer);
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTask);
        }
    }

    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            startProgress();
        }
    }

    /**
     * Ends the current video and frees the player; the listeners stay set.
     */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            MediaPlayer old = player;
            // The field is cleared before release, so any late callback from the old player fails
            // the mp == player check.
            player = null;
            prepared = false;
            old.release();
        }
        if (textureView != null) {
            // Unhooking the listener keeps the old view's surface events from reaching the next
            // video's player.
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
        releaseSurface();
    }

    public void setSoundOn(boolean on) {
        this.soundOn = on;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float volume = soundOn ? 1f : 0f;
            player.setVolume(volume, volume);
        }
    }

    private void startProgress() {
        // Removing first makes sure only one polling chain runs, even if it is started twice.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void reportError(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        if (stateListener != null) {
            stateListener.onError(mp);
        }
    }

    /**
     * Draws into the view's surface now if it has one, else as soon as it gets one.
     */
    private void attachSurface(TextureView view) {
        textureView = view;
        if (view != null) {
            view.setSurfaceTextureListener(surfaceListener);
            // A view that is already laid out has its texture now; otherwise
            // onSurfaceTextureAvailable calls setSurface later.
            if (view.isAvailable()) {
                setSurface(view.getSurfaceTexture());
            }
        }
    }

    private void setSurface(SurfaceTexture texture) {
        // Only one Surface is kept, so the previous wrapper is released before a new one is made.
        releaseSurface();
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void setDataSource(MediaPlayer mediaPlayer, String url) throws IOException {
        String scheme = Uri.parse(url).getScheme();
        // Assets are checked before the scheme, because an asset URL also has the file scheme and
        // would otherwise be opened as a path.
        if (url.startsWith(ASSET_PREFIX)) {
            AssetFileDescriptor fd = context.getAssets().openFd(url.substring(ASSET_PREFIX.length()));
            try {
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                // The descriptor can be closed as soon as setDataSource returns, because the
                // player keeps its own reference.
                fd.close();
            }
        } else if (scheme == null || "file".equals(scheme)) {
            // A plain file path has no scheme and, like a file URL, is handed over as a string.
            mediaPlayer.setDataSource(url);
        } else {
            // Network and content URIs go through the Uri form, with a User-Agent header only when
            // init supplied one.
            Map<String, String> headers = new HashMap<>();
            if (userAgent != null) {
                headers.put("User-Agent", userAgent);
            }
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
        }
    }

    public interface PlayerStateListener {
        /** Playback started, or went on after buffering. */
        void onPlayStarted(MediaPlayer player);

        /** The video is loading or buffering. */
        void onBuffering(MediaPlayer player);

        /** The source could not be opened or played. */
        void onError(MediaPlayer player);

        /** The video is loaded and about to start. */
        void onLoadFinished();
    }

    public interface PlayerProgressListener {
        /** Position and duration in ms. */
        void onPlayProgress(int current, int total);
    }
}
