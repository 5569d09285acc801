/*
 * Checks the repair page's counts of opened and missing permissions, and the guide page's step
 * tips, which depend on ROM system properties. In the first test, a missing-permission row starts
 * the guide for a result and then the settings page. The guide's result shows a RefreshPermDialog,
 * whose opened button stores the flag and triggers a recount. After destroy, the page must stop
 * reacting to the refresh event posted on EventBus. The second test builds PermGuideActivity
 * directly with a permType extra and reads the title of each tip in its tips container.
 */
package com.dalneno.telecom.perm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.perm.PermissionType;
import com.dalneno.telecom.perm.dialog.RefreshPermDialog;
import com.dalneno.telecom.util.CallShowPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class RepairPermActivityTest {

    private static String text(Activity activity, int id) {
        // A missing view or one that is not a TextView throws here, which fails the test rather
        // than returning a wrong count.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsOpenedAndMissingAndRecountsAfterTheGuide() {
        ActivityController<RepairPermActivity> controller = Robolectric.buildActivity(RepairPermActivity.class).setup();
        RepairPermActivity activity = controller.get();
        // Write settings opened; float window, notification access and auto-start missing; this
        // plain ROM has no lock-screen permission.
        assertEquals("1", text(activity, R.id.tvOpenedNum));
        // One opened plus three missing makes the four permissions counted on this ROM.
        assertEquals("3", text(activity, R.id.tvNotOpenNum));

        ((ViewGroup) activity.findViewById(R.id.containerNotOpen)).getChildAt(2).performClick();
        // The most recent start comes first: the guide (for a result), then the settings page.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings page comes from the second read because it was started before the guide.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(PermissionType.AUTO_START.ordinal(), guide.getIntExtra("permType", -1));
        // The guide returns cancelled, yet the page still shows the refresh dialog, so the dialog
        // does not depend on RESULT_OK.
        shadowOf(activity).receiveResult(guide, Activity.RESULT_CANCELED, null);

        RefreshPermDialog dialog = (RefreshPermDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvOpened).performClick();
        assertTrue(CallShowPrefs.hasAutoStartPerm(activity));
        // Worked count: auto-start moves from missing to opened, so 1+1=2 and 3-1=2, and the total
        // stays four.
        assertEquals("2", text(activity, R.id.tvOpenedNum));
        assertEquals("2", text(activity, R.id.tvNotOpenNum));

        // Once destroyed, the page no longer rebuilds its lists on the refresh event.
        controller.pause().stop().destroy();
        ViewGroup notOpen = activity.findViewById(R.id.containerNotOpen);
        // Emptying the rows first makes any rebuild show up: a listener still registered would add
        // rows back and give a non-zero child count.
        notOpen.removeAllViews();
        EventBus.getInstance().post(EventBus.EVENT_REFRESH_PERM, null);
        assertEquals(0, notOpen.getChildCount());
    }

    private static ViewGroup guide(PermissionType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermGuideActivity.class)
                .putExtra("permType", type.ordinal());
        // Each call builds a fresh guide activity, so system properties overridden before the call
        // decide which tips it shows.
        return Robolectric.buildActivity(PermGuideActivity.class, intent).setup().get().findViewById(R.id.containerTips);
    }

    private static String tip(ViewGroup tips, int index) {
        return ((TextView) tips.getChildAt(index).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void guideShowsTheRomsSteps() {
        ViewGroup tips = guide(PermissionType.AUTO_START);
        // With no ROM property set, the guide shows a single generic step.
        assertEquals(1, tips.getChildCount());
        assertEquals("找到【来电秀视频】，打开对应的权限开关", tip(tips, 0));

        // A version-name property switches the auto-start guide to ROM-specific steps, two of them
        // here.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        tips = guide(PermissionType.AUTO_START);
        assertEquals(2, tips.getChildCount());
        assertEquals("找到【来电秀视频】，打开自启动开关", tip(tips, 0));

        ShadowSystemProperties.override("ro.miui.ui.version.name", "");
        ShadowSystemProperties.override("ro.vivo.os.version", "3.0");
        tips = guide(PermissionType.FLOAT_WINDOW);
        // Float window gets three tips on this ROM, and the third is the version-specific string
        // resource.
        assertEquals(3, tips.getChildCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.guide_dlg_float_win_vivo_3), tip(tips, 2));
        // The indicator is not inside the tips container but in its parent, so it is looked up
        // from there.
        View indicator = ((View) tips.getParent()).findViewById(R.id.llIndicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }
}
