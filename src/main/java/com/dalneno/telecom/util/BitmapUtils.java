/*
 * Static helpers for bitmaps; the one here draws into a new ARGB bitmap and only reads the input.
 */
package com.dalneno.telecom.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapUtils {

    /**
     * Cuts the centre square of bitmap into a circle of the given diameter in pixels; outside the
     * circle the result is transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, float diameter) {
        int size = Math.round(diameter);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle drawn first acts as the mask, and SRC_IN then keeps the source only
        // where the circle is.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        // Example: a 200x100 bitmap gives side 100, left 50 and top 0, so columns 50 to 150 are
        // scaled onto the size-by-size output.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
        return output;
    }
}
