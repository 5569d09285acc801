package com.dalneno.http;

import android.util.Log;

/**
 * Log output of the HTTP library, under one tag.
 */
public class HttpLog {

    public static final String TAG = "http";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
