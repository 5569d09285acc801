/*
 * Converts dp to pixels with the density from Resources.getSystem(), so no Context is needed.
 */
package com.dalneno.telecom.baselib.util;

import android.content.res.Resources;

/**
 * Screen unit conversion with the system display density.
 */
public class ScreenUtil {

    /**
     * Rounded to the nearest pixel: 10 dp at density 3 gives 30 px.
     */
    public static int dpToPx(float dp) {
        // The cast truncates, so the added 0.5 makes the result round to the nearest pixel.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
