/*
 * Reads and writes the app's call-show settings in one private SharedPreferences file: the current
 * video, whether the preview was shown, float-window, auto-start and lock-screen permission flags,
 * and an on/off switch for the call show itself. Every accessor opens the same file by name, so a
 * value written by a setter is what its paired getter reads. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.dalneno.telecom.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CallShowPrefs {

    /**
     * The file name and keys are part of the saved data; changing any of them makes previously
     * saved values unreachable.
     */
    private static String PREFS_NAME = "dalneno_call_show";
    private static String CURRENT_VIDEO_KEY = "current_video";

    private static String PREVIEW_SHOWN_KEY = "key_has_show_preview";
    private static String FLOAT_WINDOW_PERM_KEY = "key_float_window_perm_status";
    private static String AUTO_START_PERM_KEY = "key_auto_start_perm_status";
    private static String LOCK_SCREEN_PERM_KEY = "key_lock_screen_perm_status";

    private static String CALL_SHOW_STATUS_KEY = "key_call_show_status";
    /**
     * Returns the saved current-video value, or the empty default when none was saved.
     */
    public static String getCurrentVideo(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(CURRENT_VIDEO_KEY, "");
    }

    public static void setPreviewShown(Context context, boolean shown) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREVIEW_SHOWN_KEY, shown).apply();
    }

    public static boolean isPreviewShown(Context context) {
        // An unsaved preview flag reads as true, so the preview counts as already shown until set
        // otherwise.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREVIEW_SHOWN_KEY, true);
    }

    public static void setFloatWindowPerm(Context context, boolean perm) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(FLOAT_WINDOW_PERM_KEY, perm).apply();
    }

    public static boolean hasFloatWindowPerm(Context context) {
        // The three permission flags default to false, so each permission counts as not granted
        // until one is recorded.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(FLOAT_WINDOW_PERM_KEY, false);
    }

    public static void setAutoStartPerm(Context context, boolean perm) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(AUTO_START_PERM_KEY, perm).apply();
    }

    public static boolean hasAutoStartPerm(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(AUTO_START_PERM_KEY, false);
    }


    public static void setLockScreenPerm(Context context, boolean perm) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOCK_SCREEN_PERM_KEY, perm).apply();
    }

    public static boolean hasLockScreenPerm(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(LOCK_SCREEN_PERM_KEY, false);
    }

    public static void toggleCallShowStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads with the same default of true as isCallShowEnabled, so the first toggle on a fresh
        // install turns the feature off: unset reads true, true is flipped, and false is stored.
        boolean toggle = preferences.getBoolean(CALL_SHOW_STATUS_KEY, true);
        preferences.edit().putBoolean(CALL_SHOW_STATUS_KEY, !toggle).apply();
    }

    public static boolean isCallShowEnabled(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(CALL_SHOW_STATUS_KEY, true);
    }
}
