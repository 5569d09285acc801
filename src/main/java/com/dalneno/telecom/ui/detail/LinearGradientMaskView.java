/*
 * Both setters redraw at once, and onDraw rebuilds the shader from the current size every time, so
 * a resize needs no extra call. With both values at their default of 0 the rectangle has no height
 * and nothing is drawn.
 */
package com.dalneno.telecom.ui.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dark mask over the bottom of a card so its white texts stay readable: a band of gradientHeight
 * px that goes from clear to dark, ending gradientStart px above the bottom; below it the mask is
 * solid.
 */
public class LinearGradientMaskView extends View {

    private final Paint paint = new Paint();
    private int gradientStart;
    private int gradientHeight;

    public LinearGradientMaskView(Context context) {
        super(context);
    }

    public LinearGradientMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientStart(int start) {
        gradientStart = start;
        invalidate();
    }

    public void setGradientHeight(int height) {
        gradientHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int bottom = getHeight() - gradientStart;
        // Example: with height 300, start 40 and gradientHeight 100, the ramp runs from y 160 to
        // 260 and the rectangle on to 300. CLAMP keeps those last 40 px at the end colour. top
        // never goes below 0 when the band is taller than the view.
        int top = Math.max(0, bottom - gradientHeight);
        paint.setShader(new LinearGradient(0, top, 0, bottom, 0x00000000, 0x99000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
