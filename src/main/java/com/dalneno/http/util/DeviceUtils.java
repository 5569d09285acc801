/*
 * Looks up the telephony device identifier. It substitutes the fixed string "91" when the service
 * is absent, when the call throws, or when it returns null.
 */
package com.dalneno.http.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    /**
     * Get Device ID.<br/>
     * 获取设备唯一标示
     *
     * @param context Context实例
     * @return 设备标识
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager;
        String imei;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            imei = "91";
        } else {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (Exception ex) {
                // Any exception, such as a SecurityException when the phone-state permission is
                // missing, is logged here and then falls through to the "91" substitute below.
                imei = null;
                ex.printStackTrace();
            }
            if (imei == null)
                imei = "91";
        }
        return imei;
    }
}
