/*
 * Converts dp to pixels using the system display density and reads the screen width in pixels from
 * a context's resources. dipToPx reads the density on each call, while dipToPxCached uses the
 * value captured when the class was loaded.
 */
package com.dalneno.telecom.baselib.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕相关的工具类
 *
 */
public class DisplayUtil {

    /**
     * Captured once at class initialization and never refreshed afterwards.
     */
    static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * dip转换成Px
     * @param dipValue-dip值
     * @return-px值
     */
    public static int dipToPx(float dipValue) {
        // Adding 0.5 before the int cast rounds positive results. Example: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 使用缓存的density将dip转换成Px
     * @param dipValue-dip值
     * @return-px值
     */
    public static int dipToPxCached(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * 获取屏幕宽度
     * @param context-上下文对象
     * @return-屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕宽度
     * @param context-上下文对象
     * @return-屏幕宽度
     */
    public static float getScreenWidthFloat(Context context) {
        // The same integer pixel width, widened to float.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
