/*
 * Answers device questions through static methods only. The ROM checks read a vendor system
 * property through reflection on SystemProperties and fall back to comparing Build.MANUFACTURER,
 * and the version getters pull the first run of digits from the same property. The process name
 * comes from procfs, and the network checks ask ConnectivityManager for the active network.
 * Nothing is cached, so every call reads the property or the service again.
 */
package com.dalneno.telecom.baselib.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Device facts: the vendor ROM (MIUI, EMUI, vivo, OPPO) and its version, the process name and
 * the network state. A ROM is known from its system property or, failing that, from the maker.
 */
public class DeviceInfo {

    /**
     * getRomType returns one of these codes; ROM_OTHER means no check matched.
     */
    public static final int ROM_OTHER = 0;
    public static final int ROM_MIUI = 1;
    public static final int ROM_EMUI = 2;
    public static final int ROM_VIVO = 3;
    public static final int ROM_OPPO = 4;

    private static final String KEY_MIUI_VERSION = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_VIVO_VERSION = "ro.vivo.os.version";
    private static final String KEY_OPPO_VERSION = "ro.build.version.opporom";

    public static boolean isMiui() {
        return isRom(KEY_MIUI_VERSION, "xiaomi");
    }

    public static boolean isHuawei() {
        // Honor devices count as EMUI by maker name even when the EMUI property is empty.
        return isRom(KEY_EMUI_VERSION, "huawei") || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return isRom(KEY_VIVO_VERSION, "vivo");
    }

    public static boolean isOppo() {
        return isRom(KEY_OPPO_VERSION, "oppo");
    }

    /**
     * "V8" gives 8; 0 when unknown.
     */
    public static int getMiuiVersion() {
        return leadingNumber(getSystemProperty(KEY_MIUI_VERSION));
    }

    /**
     * Funtouch OS version: "3.0" gives 3; 0 when unknown.
     */
    public static int getVivoVersion() {
        return leadingNumber(getSystemProperty(KEY_VIVO_VERSION));
    }

    /**
     * ColorOS version: "V3.0.0" gives 3; 0 when unknown.
     */
    public static int getOppoVersion() {
        return leadingNumber(getSystemProperty(KEY_OPPO_VERSION));
    }

    public static int getRomType() {
        // The checks run in this order and the first match wins, so a device that matches two
        // checks gets the earlier code.
        if (isMiui()) {
            return ROM_MIUI;
        } else if (isHuawei()) {
            return ROM_EMUI;
        } else if (isVivo()) {
            return ROM_VIVO;
        } else if (isOppo()) {
            return ROM_OPPO;
        }
        return ROM_OTHER;
    }

    public static boolean isSpecialRom() {
        return getRomType() != ROM_OTHER;
    }

    /**
     * vivo does not report its float-window grant to apps, so after its settings page the user
     * has to confirm the grant, which is then stored.
     */
    public static boolean isFloatWindowRecheckNeeded() {
        return isVivo();
    }

    /**
     * The name from /proc/[pid]/cmdline, or null when it cannot be read.
     */
    public static String getProcessName(int pid) {
        try (InputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            // Only the first 256 bytes are read, so a longer name comes back cut off.
            byte[] buffer = new byte[256];
            // An empty file makes read return -1, so the loop below never runs and null is
            // returned.
            int length = in.read(buffer);
            int end = 0;
            // cmdline holds NUL-separated arguments; stopping at the first NUL keeps only the
            // first one, the process name.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8").trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // The service is looked up on the application context. A missing service gives null, which
        // every network check reads as false.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static boolean isRom(String versionKey, String maker) {
        // Either a non-empty version property or a matching maker name is enough; the maker is
        // compared ignoring case.
        return !TextUtils.isEmpty(getSystemProperty(versionKey)) || maker.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Skips leading non-digits, then reads the first run of digits and stops at the next
     * non-digit: "V3.0.0" skips the V, reads 3 and stops at the dot. A string with no digits, or
     * "", gives 0.
     */
    private static int leadingNumber(String version) {
        int i = 0;
        while (i < version.length() && !Character.isDigit(version.charAt(i))) {
            i++;
        }
        int number = 0;
        while (i < version.length() && Character.isDigit(version.charAt(i))) {
            number = number * 10 + (version.charAt(i) - '0');
            i++;
        }
        return number;
    }

    /**
     * android.os.SystemProperties is hidden from apps, so it is reached by reflection; "" when
     * the property is unset or unreadable.
     */
    private static String getSystemProperty(String key) {
        try {
            // The two-argument get(key, default) is used with an empty default, which isRom treats
            // as the property being absent.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
