/*
 * walkFrom scans the permission types from a given index and skips each one the ROM lacks or the
 * user already granted. On the first type that still needs action, it opens the settings page and
 * then the guide. It records that type in current, sets guiding, and stops. onActivityResult
 * clears guiding and then does one of three things: it opens a confirm dialog for the types that
 * need rechecking, applies when everything is granted, or resumes the walk after current. current
 * is the only link between one step and the next.
 */
package com.dalneno.telecom.perm;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.event.EventListener;
import com.dalneno.telecom.perm.dialog.ConfirmPermDialog;
import com.dalneno.telecom.perm.ui.PermGuideActivity;
import com.dalneno.telecom.ui.detail.callshow.ApplyProgressPopup;

/**
 * The step-by-step grant chain: "event_open_perm" starts and "event_open_next_perm" continues a
 * walk over PermissionType in order. The first type the ROM supports and that is missing gets its
 * settings page and PermGuideActivity (request codes as RepairPermActivity uses). The activity
 * creates it in onCreate, keeps it in a field (the bus holds listeners weakly) and forwards
 * onActivityResult; only a resumed activity's chain answers the bus.
 */
public class PermGrantChain implements EventListener {
    private final FragmentActivity activity;
    /**
     * Index into PermissionType.values() of the type whose guide was last started. At -1, a
     * next-perm event that arrives before any start walks from index 0.
     */
    private int current = -1;
    /**
     * True while a guide started by this chain has not returned, so other results are left alone.
     */
    private boolean guiding;

    /**
     * Both events reach the same onEvent; which one arrived decides where the walk starts.
     */
    public PermGrantChain(FragmentActivity activity) {
        this.activity = activity;
        EventBus.getInstance().register(EventBus.EVENT_OPEN_PERM, this);
        EventBus.getInstance().register(EventBus.EVENT_OPEN_NEXT_PERM, this);
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
        // A paused or stopped activity's chain ignores the event, so only the chain of the
        // activity in front opens a settings page.
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        // Open always starts over at index 0; next resumes after current, so with current at 2 the
        // walk checks from index 3.
        walkFrom(EventBus.EVENT_OPEN_PERM.equals(event) ? 0 : current + 1);
    }

    /**
     * Where RepairPermActivity shows RefreshPermDialog this shows ConfirmPermDialog, which posts
     * "event_open_next_perm" itself; any other returned guide goes on to the next type, or applies
     * when none is missing, as ConfirmPermDialog does.
     */
    public void onActivityResult(int requestCode) {
        // Results of activities this chain did not start are ignored. guiding is cleared first, so
        // a second result for the same guide does nothing.
        if (!guiding) {
            return;
        }
        guiding = false;
        PermissionType type = null;
        // Request code 1000 is the float-window guide and gets a confirm dialog only where
        // DeviceInfo asks for a recheck. Otherwise it is handled like SYS_SETTING and NOTI_ACCESS,
        // whose guides return request code 0.
        if (requestCode == 1000 && DeviceInfo.isFloatWindowRecheckNeeded()) {
            type = PermissionType.FLOAT_WINDOW;
        } else if (requestCode == 4000) {
            type = PermissionType.AUTO_START;
        } else if (requestCode == 5000) {
            type = PermissionType.LOCK_SCREEN;
        }
        // Once the dialog is shown, this method neither walks on nor applies.
        if (type != null) {
            new ConfirmPermDialog(activity, type).show();
        } else if (PermissionHelper.hasAllPermissions(activity)) {
            ApplyProgressPopup.create(activity, activity.getWindow().getDecorView());
            ((AppApplication) activity.getApplication()).logEvent(EventIds.EVENT_PERM_SETUP, "all");
        } else {
            // The walk resumes only after the type just guided; earlier types are not checked
            // again.
            walkFrom(current + 1);
        }
    }

    private void walkFrom(int start) {
        // The checks and settings launches use the application context. The guide is started from
        // the activity so that its result comes back through onActivityResult.
        Context context = activity.getApplicationContext();
        PermissionType[] types = PermissionType.values();
        for (int i = start; i < types.length; i++) {
            // Stays 0 for SYS_SETTING and NOTI_ACCESS, which onActivityResult therefore treats as
            // a plain continue.
            int requestCode = 0;
            try {
                switch (types[i]) {
                    case FLOAT_WINDOW:
                        // continue skips the return below, so the loop moves on to the next type.
                        if (!RomPermissionChecks.isFloatWindowSupported() || PermissionHelper.canDrawOverlays(context)) continue;
                        PermissionHelper.openOverlaySettings(context);
                        requestCode = 1000;
                        break;
                    case SYS_SETTING:
                        if (!RomPermissionChecks.isSysSettingSupported() || PermissionHelper.canWriteSystemSettings(context)) continue;
                        PermissionHelper.openWriteSettings(context);
                        break;
                    case NOTI_ACCESS:
                        if (!RomPermissionChecks.isNotiAccessSupported() || PermissionHelper.isNotiListenerEnabled(context)) continue;
                        PermissionHelper.openNotiListenerSettings(context);
                        break;
                    case AUTO_START:
                        if (!RomPermissionChecks.isAutoStartSupported() || PermissionHelper.isAutoStartGranted(context)) continue;
                        PermissionHelper.openAutoStartSettings(context);
                        requestCode = 4000;
                        break;
                    case LOCK_SCREEN:
                        if (!RomPermissionChecks.isLockScreenSupported() || PermissionHelper.isLockScreenGranted(context)) continue;
                        PermissionHelper.openMiuiPermissionEditor(context);
                        requestCode = 5000;
                        break;
                }
                // current and guiding are set only after the settings page opened without
                // throwing, and before the guide starts, so the result handler sees them.
                current = i;
                guiding = true;
                Intent intent = new Intent(activity, PermGuideActivity.class);
                // The guide receives the type as its index in PermissionType.values(), not as the
                // enum.
                intent.putExtra("permType", i);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only for a type that needs action, so one call opens at most one settings
            // page. If every type is skipped, the loop ends with nothing started and nothing
            // applied.
            return;
        }
    }
}
