/*
 * A TextureView that reshapes its measured size to match a width-to-height ratio. setAspectRatio
 * stores the ratio and also picks a resize mode, while setResizeMode changes only the mode; both
 * request a new layout only when their value changes. onMeasure takes the size the parent allows
 * and then stretches or shrinks one side to match the ratio. It keeps that size unchanged when no
 * ratio is set, the mode is FILL, or the shapes already agree within 1%.
 */
package com.dalneno.telecom.exoplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.dalneno.telecom.exoplayer.R;

public final class AutosizeTexture extends TextureView {

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;


    /**
     * Stays ZOOM when the XML attribute is absent or no attributes are given.
     */
    private int resizeMode = RESIZE_MODE_ZOOM;
    /**
     * Zero until setAspectRatio is called; zero or a negative value means no forced ratio, and
     * onMeasure then keeps the parent's size.
     */
    private float aspectRatio;

    public AutosizeTexture(Context context) {
        this(context, null);
    }

    public AutosizeTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CAutosizeTexture);
            try {
                // The attribute value is used as given, so XML must supply one of the RESIZE_MODE
                // values; anything unknown is measured like FIT.
                resizeMode = a.getInt(R.styleable.CAutosizeTexture_c_resize_mode, RESIZE_MODE_ZOOM);
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading the attribute
                // throws.
                a.recycle();
            }
        }
    }

    /**
     * Sets the video's pixel width to height aspect ratio. Passing zero disables the forced aspect ratio.
     *
     * @param widthHeightRatio The width to height ratio.
     */
    public void setAspectRatio(float widthHeightRatio) {
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio;
            // Wider-than-tall content (e.g. 16/9 ≈ 1.78) pins the width, and anything else,
            // including 0, switches to ZOOM, so this replaces a mode set in XML or by
            // setResizeMode.
            if (aspectRatio > 1)
                setResizeMode(RESIZE_MODE_FIXED_WIDTH);
            else
                setResizeMode(RESIZE_MODE_ZOOM);
            // Still needed when the mode did not change, because setResizeMode requests layout
            // only when the mode changes.
            requestLayout();
        }
    }

    /**
     * Returns the resize mode
     */
    public int getResizeMode() {
        return resizeMode;
    }

    /**
     * Set the resize mode of the texture
     *
     * @param resizeMode One of RESIZE_* values
     */
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    /**
     * <p>
     * See {@link View#measure(int, int)} to know why is important the method.</p>
     * <blockquote>
     * Called to determine the size requirements for this view and all of its children.</blockquote>
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with {@link View.MeasureSpec}.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with {@link View.MeasureSpec}.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's constraints give a first size, which the rest of the method reads back and
        // adjusts.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (resizeMode == RESIZE_MODE_FILL || aspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Relative gap between the wanted ratio and the view's current ratio, positive when the
        // content is wider than the view; 16/9 in a 1080x1080 view gives 1.778 / 1 - 1 = 0.778.
        float ratio = aspectRatio / ((float) width / height) - 1;
        // Within 1% the parent's size is kept, so near-matching shapes don't trigger a second
        // measure.
        if (Math.abs(ratio) <= 0.01f) {
            return;
        }

        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                // Width stays fixed; the 1080x1080 example with 16/9 gets height (int)(1080 /
                // 1.778) = 607, truncated toward zero.
                height = (int) (width / aspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * aspectRatio);
                break;
            // Grows the short side so the view covers the whole offered area; the example becomes
            // 1920x1080, wider than the parent offered.
            case RESIZE_MODE_ZOOM:
                if (ratio > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            // Shrinks one side so the view fits inside the offered area; the example becomes
            // 1080x607.
            case RESIZE_MODE_FIT:
            default:
                if (ratio > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }

        // Measuring again with EXACTLY specs records the adjusted size as the measured size,
        // whatever mode the parent's specs used.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
