package com.dalneno.telecom.exoplayer.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    private final StringBuilder events = new StringBuilder();
    private final int[] progress = new int[2];
    private MediaPlayer started;

    private PlayerManager player() {
        PlayerManager manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setStateListener(new PlayerManager.PlayerStateListener() {
            public void onPlayStarted(MediaPlayer p) { events.append("started "); started = p; }
            public void onBuffering(MediaPlayer p) { events.append("buffering "); }
            public void onError(MediaPlayer p) { events.append("error "); }
            public void onLoadFinished() { events.append("loaded "); }
        });
        manager.setProgressListener((current, total) -> { progress[0] = current; progress[1] = total; });
        return manager;
    }

    @Test
    public void playsIntoTextureViewAndReportsStateAndProgress() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/v.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 100));
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        view.setSurfaceTexture(new SurfaceTexture(0));
        PlayerManager manager = player();

        manager.play("/sdcard/v.mp4", view, false, false, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("buffering loaded started ", events.toString());
        assertEquals(0f, shadowOf(started).getLeftVolume(), 0f);
        assertTrue(progress[0] > 500 && progress[1] == 3000);
        manager.pause();
        assertEquals(State.PAUSED, shadowOf(started).getState());
        manager.stop();
        assertEquals(State.END, shadowOf(started).getState());
    }

    @Test
    public void sourceThatCannotOpenIsReportedAsError() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp4"), new IOException("gone"));
        player().play("/sdcard/gone.mp4", null, true, true, 0);
        assertEquals("error ", events.toString());
    }
}
