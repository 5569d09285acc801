/*
 * Robolectric tests of MainActivity's options menu and its repair-permission dialog. The menu is a
 * RoboMenu filled by onCreateOptionsMenu, so items are addressed by position. Position 0 is my
 * videos, 1 contact selection, 2 repair, and 3 the call-show switch.
 */
package com.dalneno.telecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.dalneno.telecom.perm.dialog.RepairPermDialog;
import com.dalneno.telecom.perm.ui.RepairPermActivity;
import com.dalneno.telecom.ui.localvideo.MyVideoActivity;
import com.dalneno.telecom.util.CallShowPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Selects the item and returns the next started intent, which also takes it off the shadow's
     * queue of started activities.
     */
    private static Intent open(MainActivity main, Menu menu, int index) {
        main.onOptionsItemSelected(menu.getItem(index));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuOpensItsScreensAndTheSwitchFlipsCallShow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup first starts the welcome pages; taking that intent off the queue makes the next
        // one come from the menu.
        shadowOf(main).getNextStartedActivity(); // the welcome pages
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);

        assertEquals(MyVideoActivity.class.getName(), open(main, menu, 0).getComponent().getClassName());
        Intent current = open(main, menu, 1);
        assertEquals(SelectContactActivity.class.getName(), current.getComponent().getClassName());
        assertFalse(current.getBooleanExtra("showChecked", true));
        assertEquals(RepairPermActivity.class.getName(), open(main, menu, 2).getComponent().getClassName());

        // The switch item starts checked with call show enabled; each selection flips both the
        // stored preference and the check mark.
        assertTrue(menu.getItem(3).isChecked());
        main.onOptionsItemSelected(menu.getItem(3));
        assertFalse(CallShowPrefs.isCallShowEnabled(main));
        assertFalse(menu.getItem(3).isChecked());
        main.onOptionsItemSelected(menu.getItem(3));
        assertTrue(CallShowPrefs.isCallShowEnabled(main));
    }

    @Test
    public void repairDialogShowsOnceWhileCallShowIsOnAndAPermissionIsMissing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RepairPermDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Recreating the activity must not show the dialog again, so the count of shown dialogs
        // stays at one.
        controller.recreate();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // With call show turned off, a fresh MainActivity shows no dialog, so the count is still
        // one.
        CallShowPrefs.toggleCallShowStatus(controller.get());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
