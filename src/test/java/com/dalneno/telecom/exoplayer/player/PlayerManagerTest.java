/*
 * Plays a path that Robolectric's ShadowMediaPlayer is told to reject. A listener records callback
 * names, and the test checks that the shared PlayerManager reports only an error.
 */
package com.dalneno.telecom.exoplayer.player;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    /**
     * Callback names in call order, each followed by a space.
     */
    private final StringBuilder events = new StringBuilder();

    /**
     * Puts a new recording listener on the shared instance each time it is called.
     */
    private PlayerManager player() {
        PlayerManager manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setStateListener(new PlayerManager.PlayerStateListener() {
            public void onPlayStarted(MediaPlayer p) { events.append("started "); }
            public void onBuffering(MediaPlayer p) { events.append("buffering "); }
            public void onError(MediaPlayer p) { events.append("error "); }
            public void onLoadFinished() { events.append("loaded "); }
        });
        return manager;
    }

    @Test
    public void sourceThatCannotOpenIsReportedAsError() {
        // Makes setting this path as the data source throw IOException in the shadow player.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp4"), new IOException("gone"));
        player().play("/sdcard/gone.mp4", null, true, true, 0);
        // No start, buffering or load callback comes before or after the error.
        assertEquals("error ", events.toString());
    }
}
