/*
 * Pairs, for each of five permission kinds, a check that reads the current grant state with an
 * opener that starts the matching settings screen. Some checks read platform settings directly,
 * others read flags kept in CallShowPrefs. RomPermissionChecks decides which kinds apply on this
 * device. hasAllPermissions, getPermissionCount and indexOfType walk those kinds in the same fixed
 * order, so a count and a position always agree.
 */
package com.dalneno.telecom.perm;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.util.CallShowPrefs;
import com.dalneno.telecom.scheme.CallSchemeAccept;

import java.lang.reflect.Method;

@SuppressWarnings("ConstantConditions")
public class PermissionHelper {

    /**
     * The secure setting holds the enabled listener components as one string; a substring match on
     * the service class name counts as enabled, and a missing setting counts as not enabled.
     */
    public static boolean isNotiListenerEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                "enabled_notification_listeners");
        return flat != null && flat.contains(CallSchemeAccept.CallNotiReceiverService.class.getName());
    }

    public static void openNotiListenerSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // NEW_TASK lets a non-Activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only reads a stored flag, so the result is whatever was last saved, not a live query.
     */
    public static boolean isAutoStartGranted(Context context) {
        return CallShowPrefs.hasAutoStartPerm(context);
    }

    public static void openAutoStartSettings(Context context) {
        Intent intent = PermissionSettingsIntents.autoStartIntent(context);
        context.startActivity(intent);
    }

    public static boolean canWriteSystemSettings(Context context) {
        // Below Android M there is no per-app grant, so the answer is always true.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                Settings.System.canWrite(context) : true;
    }

    public static void openWriteSettings(Context context) {
        // Before M there is no screen to open and the call does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean canDrawOverlays(Context context) {
        boolean canDrawOverlays = false;
        // On vivo the stored flag decides, even on M and later, ahead of the platform check.
        if (DeviceInfo.isVivo()) {
            canDrawOverlays = CallShowPrefs.hasFloatWindowPerm(context);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDrawOverlays = Settings.canDrawOverlays(context);
        } else {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context
                    .APP_OPS_SERVICE);
            try {
                // 反射调用 checkOp 检查悬浮窗操作（op 24）是否被允许
                Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOp",
                        Integer.TYPE, Integer.TYPE, String.class);
                // Reflection is needed because checkOp is not public on these older releases. Any
                // failure, such as a missing method, is caught and leaves the result false.
                Integer mode = (Integer) checkOp.invoke(manager, 24, Binder.getCallingUid(),
                        context.getPackageName());
                canDrawOverlays = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return canDrawOverlays;
    }

    public static void openOverlaySettings(Context context) {
        Intent intent = PermissionSettingsIntents.permissionEditorIntent(context);
        context.startActivity(intent);
    }

    public static boolean isLockScreenGranted(Context context) {
        return CallShowPrefs.hasLockScreenPerm(context);
    }

    public static void openMiuiPermissionEditor(Context context) {
        Intent intent = PermissionSettingsIntents.miuiPermissionEditorIntent(context);
        context.startActivity(intent);
    }

    public static boolean hasAllPermissions(Context context) {
        // Starts true and ANDs in each supported check; &= evaluates every check with no
        // short-circuit, and unsupported kinds are not checked at all.
        boolean hasAllPermissions = true;
        if (RomPermissionChecks.isFloatWindowSupported()) {
            hasAllPermissions &= canDrawOverlays(context);
        }
        if (RomPermissionChecks.isSysSettingSupported()) {
            hasAllPermissions &= canWriteSystemSettings(context);
        }
        if (RomPermissionChecks.isNotiAccessSupported()) {
            hasAllPermissions &= isNotiListenerEnabled(context);
        }
        if (RomPermissionChecks.isAutoStartSupported()) {
            hasAllPermissions &= isAutoStartGranted(context);
        }
        if (RomPermissionChecks.isLockScreenSupported()) {
            hasAllPermissions &= isLockScreenGranted(context);
        }
        return hasAllPermissions;
    }

    public static int getPermissionCount() {
        int count = 0;
        if (RomPermissionChecks.isFloatWindowSupported()) {
            count++;
        }
        if (RomPermissionChecks.isSysSettingSupported()) {
            count++;
        }
        if (RomPermissionChecks.isNotiAccessSupported()) {
            count++;
        }
        if (RomPermissionChecks.isAutoStartSupported()) {
            count++;
        }
        if (RomPermissionChecks.isLockScreenSupported()) {
            count++;
        }
        return count;
    }

    /**
     * Returns the 1-based position of the type among the supported kinds, in
     * FLOAT_WINDOW..LOCK_SCREEN order. Example: float window, system settings, notification access
     * and auto start supported, lock screen not: AUTO_START (ordinal 3) gives 4.
     */
    public static int indexOfType(int type) {
        int index = 0;
        if (RomPermissionChecks.isFloatWindowSupported()) {
            index++;
            if (PermissionType.FLOAT_WINDOW.ordinal() == type) {
                return index;
            }
        }
        if (RomPermissionChecks.isSysSettingSupported()) {
            index++;
            if (PermissionType.SYS_SETTING.ordinal() == type) {
                return index;
            }
        }
        if (RomPermissionChecks.isNotiAccessSupported()) {
            index++;
            if (PermissionType.NOTI_ACCESS.ordinal() == type) {
                return index;
            }
        }
        if (RomPermissionChecks.isAutoStartSupported()) {
            index++;
            if (PermissionType.AUTO_START.ordinal() == type) {
                return index;
            }
        }
        if (RomPermissionChecks.isLockScreenSupported()) {
            index++;
            if (PermissionType.LOCK_SCREEN.ordinal() == type) {
                return index;
            }
        }
        // An unsupported or unknown type falls through to here and gets the count of supported
        // kinds, the same value as getPermissionCount; in the example above LOCK_SCREEN also gives
        // 4.
        return index;
    }
}
