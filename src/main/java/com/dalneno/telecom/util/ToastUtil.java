/*
 * Shows short toasts centred on screen, from either a string or a string resource.
 */
package com.dalneno.telecom.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        // A null context or empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showToastRes(Context context, int resId) {
        // context must be non-null here, since getString is called on it.
        Toast toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
