/*
 * Converts dp and sp sizes to pixels and reads screen metrics from a context's resources. The two
 * converters cache the first density they read in static fields, so later calls reuse it without
 * reading the context.
 */
package com.dalneno.telecom.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /**
     * Zero means not yet read; once cached, a value stays for the life of the process even if
     * density or font scale later changes.
     */
    private static float density = 0;
    private static float scaledDensity = 0;

    public static int dpToPx(Context context, float dpValue) {
        final float scale;
        if (density > 0) {
            scale = density;
        } else {
            scale = context.getResources().getDisplayMetrics().density;
            density = scale;
        }
        // Adding 0.5 before the cast rounds positive values to nearest, e.g. 10dp at density 2.75
        // is 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        final float scale;
        if (scaledDensity > 0) {
            scale = scaledDensity;
        } else {
            scale = context.getResources().getDisplayMetrics().scaledDensity;
            scaledDensity = scale;
        }
        return (int) (spValue * scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenShortSide(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // In landscape the height is the shorter side, in portrait the width, e.g. a 1920x1080
        // landscape screen returns 1080.
        return isLandscape(context) ? dm.heightPixels : dm.widthPixels;
    }
}
