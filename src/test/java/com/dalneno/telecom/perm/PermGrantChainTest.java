/*
 * Drives the permission repair chain from the main screen. A repair click starts two pages for
 * each missing permission: a guide page, started for a result, and the matching system settings
 * page. Each guide result then either shows a confirm dialog or moves straight on to the next
 * permission. nextPages pops both started intents and checks the guide's permType extra. clearBus
 * resets the static event bus first, so only this test's activity reacts to events.
 */
package com.dalneno.telecom.perm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.dalneno.telecom.MainActivity;
import com.dalneno.telecom.R;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.perm.dialog.ConfirmPermDialog;
import com.dalneno.telecom.perm.ui.PermGuideActivity;
import com.dalneno.telecom.util.CallShowPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermGrantChainTest {

    /** The most recent start comes first: the guide (for a result), then the settings page. */
    private static Intent[] nextPages(Activity activity, PermissionType type) {
        // Robolectric hands out started activities newest first, so the guide must be taken before
        // the settings page; swapping the two reads would fail the class-name check.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermGuideActivity.class.getName(), guide.getComponent().getClassName());
        // A missing extra gives -1, which cannot match any ordinal, since ordinals start at 0.
        assertEquals(type.ordinal(), guide.getIntExtra("permType", -1));
        return new Intent[]{guide, shadowOf(activity).getNextStartedActivity()};
    }

    @Before
    public void clearBus() {
        // The bus is a static singleton: earlier tests' activities would answer its events too.
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
    }

    @Test
    public void repairWalksTheMissingPermissionsInOrder() {
        // vivo 3: float window, lock screen and auto-start are the app's own stored flags.
        ShadowSystemProperties.override("ro.vivo.os.version", "3.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the welcome pages
        // Marking lock screen as granted takes it out of the chain, so the chain runs float
        // window, then notification access, then auto-start.
        CallShowPrefs.setLockScreenPerm(main, true);

        // The repair button is found on the latest dialog, which is the one the main screen showed
        // during setup.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRepair).performClick();
        Intent[] pages = nextPages(main, PermissionType.FLOAT_WINDOW);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pages[1].getAction());
        // The guide returns with RESULT_CANCELED, and that return alone brings up the confirm
        // dialog for a stored-flag permission.
        shadowOf(main).receiveResult(pages[0], Activity.RESULT_CANCELED, null);

        ConfirmPermDialog confirm = (ConfirmPermDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.perm_show_incall_video),
                ((TextView) confirm.findViewById(R.id.tvPerm)).getText().toString());
        // The opened button writes the stored flag, which is why hasFloatWindowPerm turns true
        // without any system grant.
        confirm.findViewById(R.id.tvOpened).performClick();
        assertTrue(CallShowPrefs.hasFloatWindowPerm(main));

        // Write settings is granted here; the notification access guide has no dialog, so its
        // result goes on to auto-start.
        pages = nextPages(main, PermissionType.NOTI_ACCESS);
        // The second started intent is the system listener settings page for notification access.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, pages[1].getAction());
        shadowOf(main).receiveResult(pages[0], Activity.RESULT_CANCELED, null);
        pages = nextPages(main, PermissionType.AUTO_START);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pages[1].getAction());
        shadowOf(main).receiveResult(pages[0], Activity.RESULT_CANCELED, null);
        // A new ConfirmPermDialog, not the float-window one, shows that auto-start also asks for
        // confirmation once its guide returns.
        assertTrue(ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof ConfirmPermDialog);
    }
}
