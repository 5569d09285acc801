/*
 * Follows the welcome flow. MainActivity starts WelcomeActivity, which shows a splash fragment
 * and, once the splash period passes, a call preview fragment that plays a bundled video through
 * PlayerManager and requests READ_PHONE_STATE. The pick-up button proceeds only once the privacy
 * box is ticked, and it then finishes the welcome screen while the main screen stays. A later run
 * finishes without the preview, and a splash that ends while the activity is stopped still leads
 * to the preview on return.
 */
package com.dalneno.telecom.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalneno.telecom.MainActivity;
import com.dalneno.telecom.R;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.util.CallShowPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Each call removes the next recorded start from the application's queue, so successive calls
     * see successive starts.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesSplashPreviewMainAndALaterRunSkipsThePreview() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcomeIntent = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());

        // Gives every media source a 3000 ms duration with no preparation delay, so the shadow
        // player can prepare and start the preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        assertTrue(welcome.getSupportFragmentManager().findFragmentByTag("splash_fragment").isVisible());
        // Advancing the clock 3.5 seconds passes the splash period; the preview fragment is looked
        // up only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        View preview = welcome.getSupportFragmentManager().findFragmentByTag("callpreview_fragment").getView();
        // The player is read from PlayerManager's private field by reflection.
        MediaPlayer player = ReflectionHelpers.getField(PlayerManager.getInstance(null), "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState()); // the bundled preview
        assertTrue(Arrays.asList(shadowOf(welcome).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        // Without the privacy tick the pick-up button only says why.
        preview.findViewById(R.id.img_pickup).performClick();
        assertEquals(welcome.getString(R.string.call_preview_privacy_term_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());

        TextView term = preview.findViewById(R.id.tvPrivacyTerm);
        ((Spanned) term.getText()).getSpans(0, term.length(), ClickableSpan.class)[0].onClick(term);
        assertEquals(AgreementActivity.class.getName(), nextStarted().getComponent().getClassName());

        ((CheckBox) preview.findViewById(R.id.cbPrivacyTerm)).setChecked(true);
        preview.findViewById(R.id.img_pickup).performClick();
        assertTrue(welcome.isFinishing()); // back to the main screen under it
        assertFalse(main.isFinishing());

        // Built without MainActivity's intent, after the first run has completed.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The same 3.5 seconds as the first run; this time the splash ends with the activity
        // finishing and no preview added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(later.isFinishing());
        assertNull(later.getSupportFragmentManager().findFragmentByTag("callpreview_fragment"));
        assertFalse(CallShowPrefs.isPreviewShown(later));
    }

    @Test
    public void splashEndingInTheBackgroundShowsThePreviewOnReturn() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash ends after the state is saved, when a plain fragment commit would throw
        // IllegalStateException; the test requires the preview to appear once the activity starts
        // and resumes again.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        controller.start().resume();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("callpreview_fragment"));
    }
}
