/*
 * Decides per device which permission kinds apply, from ROM vendor, ROM version and SDK level.
 * PermissionHelper and PermissionItem use these results to pick which kinds to check, count and
 * show.
 */
package com.dalneno.telecom.perm;

import android.os.Build;

import com.dalneno.telecom.baselib.util.device.DeviceInfo;

public class RomPermissionChecks {

    public static boolean isFloatWindowSupported() {
        // Unsupported only on Huawei running KitKat or on OPPO version 2.
        return
                !(DeviceInfo.isHuawei() && android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                        && !(DeviceInfo.isOppo() && DeviceInfo.getOppoVersion() == 2);
    }


    public static boolean isSysSettingSupported() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    public static boolean isNotiAccessSupported() {
        return !(DeviceInfo.isHuawei() && android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT);
    }


    public static boolean isAutoStartSupported() {
        // Always supported, so at least one kind always counts.
        return true;
    }


    public static boolean isLockScreenSupported() {
        // MIUI qualifies only above version 8, whatever the SDK; among other ROMs only vivo on
        // Android O or later qualifies.
        return DeviceInfo.isMiui() ? DeviceInfo.getMiuiVersion() > 8 :
                DeviceInfo.isVivo() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
