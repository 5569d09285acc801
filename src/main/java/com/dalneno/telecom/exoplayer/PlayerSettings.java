/*
 * Reads and writes two flags in one private SharedPreferences file, always through the application
 * context, so any Context gives the same values. Only the sound flag has a setter here.
 */
package com.dalneno.telecom.exoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored settings: sound on (default on) and auto-play on Wi-Fi only (default off).
 */
public class PlayerSettings {

    private static final String PREFS_NAME = "player_settings";
    private static final String KEY_SOUND_ON = "sound_on";
    private static final String KEY_AUTO_PLAY_WIFI_ONLY = "auto_play_wifi_only";

    public static boolean isSoundOn(Context context) {
        return prefs(context).getBoolean(KEY_SOUND_ON, true);
    }

    public static void setSoundOn(Context context, boolean on) {
        // apply() stores the value in the background, but a read that follows already sees the new
        // value.
        prefs(context).edit().putBoolean(KEY_SOUND_ON, on).apply();
    }

    public static boolean isAutoPlayWifiOnly(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_PLAY_WIFI_ONLY, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
