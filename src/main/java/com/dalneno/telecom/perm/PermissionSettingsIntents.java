/*
 * Builds intents for auto-start and permission screens, choosing a vendor settings activity by ROM
 * (MIUI, Huawei, vivo, OPPO) and by ROM or SDK version. Whenever no component is chosen, every
 * method falls back to the platform's application details screen for this package. Each intent
 * carries NEW_TASK so PermissionHelper can start it from any context.
 */
package com.dalneno.telecom.perm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dalneno.telecom.baselib.util.device.DeviceInfo;

public class PermissionSettingsIntents {

    /**
     * Component strings with a leading dot in the class part are expanded by unflattenFromString
     * with the package name. Examples: OPPO version 4 picks the first ".permission" screen, and
     * Huawei on O uses the startup control screen.
     */
    public static Intent autoStartIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // null means no vendor screen and selects the details fallback below.
        ComponentName component = null;
        if (DeviceInfo.isMiui()) {
            component = ComponentName.unflattenFromString(
                    "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (DeviceInfo.isHuawei()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                component =
                        ComponentName.unflattenFromString("com.huawei.systemmanager/.mainscreen.MainScreenActivity");
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    component = ComponentName.unflattenFromString("com.huawei.systemmanager/" +
                            ".appcontrol.activity.StartupAppControlActivity");
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    component = ComponentName.unflattenFromString("com.huawei.systemmanager/" +
                            ".startupmgr.ui.StartupNormalAppListActivity");
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    component = ComponentName.unflattenFromString("com.huawei.systemmanager/" +
                            ".optimize.bootstart.BootStartActivity");
                }
            }
        } else if (DeviceInfo.isVivo()) {
            // vivo version 3 or above is set to null on purpose, and versions below 2 never set a
            // component, so both fall back to the details screen.
            if(DeviceInfo.getVivoVersion() >= 3){
                component = null;
            } else if(DeviceInfo.getVivoVersion() >= 2){
                component = ComponentName.unflattenFromString("com.iqoo.secure/" +
                        ".MainActivity");
            }

        } else if (DeviceInfo.isOppo()) {
            if(DeviceInfo.getOppoVersion() >= 5){
                component = ComponentName.unflattenFromString("com.coloros.safecenter/" +
                        "com.coloros.privacypermissionsentry.PermissionTopActivity");
            } else if(DeviceInfo.getOppoVersion() >= 3){
                component = ComponentName.unflattenFromString("com.coloros.safecenter/" +
                        ".permission.PermissionTopActivity");
            } else if(DeviceInfo.getOppoVersion() >= 2){
                component = ComponentName.unflattenFromString("com.oppo.safe/" +
                        ".permission.startup.StartupAppListActivity");
            }
        }
        // A vendor component is used as an explicit target with no action; the fallback instead
        // uses an action plus a package URI.
        if(component != null){
            intent.setComponent(component);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }

    /**
     * Picks a screen for editing this app's permissions, which PermissionHelper uses for overlay
     * access.
     */
    public static Intent permissionEditorIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName component = null;
        if (DeviceInfo.isMiui()) {
            // MIUI 8 and below uses the older editor activity, and later versions use the newer
            // one; both read the package from extra_pkgname.
            if (DeviceInfo.getMiuiVersion() <= 8) {
                component = ComponentName.unflattenFromString(
                        "com.miui.securitycenter/com.miui.permcenter.permissions" +
                                ".AppPermissionsEditorActivity");
            } else {
                component = ComponentName.unflattenFromString(
                        "com.miui.securitycenter/com.miui.permcenter.permissions" +
                                ".PermissionsEditorActivity");
            }
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else if (DeviceInfo.isHuawei()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Huawei on O or later returns the platform overlay permission screen at once,
                // skipping the component and fallback logic below.
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                return intent;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                component =
                        ComponentName.unflattenFromString("com.huawei.systemmanager/" +
                                ".addviewmonitor.AddViewMonitorActivity");
            }
        } else if (DeviceInfo.isVivo()) {
            if(DeviceInfo.getVivoVersion() >= 3){
                component = null;
            } else if(DeviceInfo.getVivoVersion() >= 2){
                component = ComponentName.unflattenFromString("com.iqoo.secure/" +
                        ".MainActivity");
            }
        } else if (DeviceInfo.isOppo()) {
            // Unlike autoStartIntent, OPPO version 2 has no entry here and gets the details
            // fallback.
            if(DeviceInfo.getOppoVersion() >= 5){
                component = ComponentName.unflattenFromString("com.coloros.safecenter/" +
                        "com.coloros.privacypermissionsentry.PermissionTopActivity");
            } else if(DeviceInfo.getOppoVersion() >= 3){
                component = ComponentName.unflattenFromString("com.coloros.safecenter/" +
                        ".permission.PermissionTopActivity");
            }
        }
        if(component != null){
            intent.setComponent(component);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }

    /**
     * Only MIUI gets a vendor component. Any other ROM, vivo included, since its branch leaves
     * component null, gets the application details screen.
     */
    public static Intent miuiPermissionEditorIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName component = null;
        if (DeviceInfo.isMiui()) {
            if (DeviceInfo.getMiuiVersion() <= 8) {
                component = ComponentName.unflattenFromString(
                        "com.miui.securitycenter/com.miui.permcenter.permissions" +
                                ".AppPermissionsEditorActivity");
            } else {
                component = ComponentName.unflattenFromString(
                        "com.miui.securitycenter/com.miui.permcenter.permissions" +
                                ".PermissionsEditorActivity");
            }
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else if (DeviceInfo.isVivo()) {
            if(DeviceInfo.getVivoVersion() >= 3){
                component = null;
            }
        }
        if(component != null){
            intent.setComponent(component);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }
}
