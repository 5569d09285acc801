/*
 * Image view that draws its drawable's bitmap itself, scaled and rotated about the view centre,
 * and sizes itself to that bitmap plus padding. Both onMeasure and onDraw call loadBitmap, which
 * caches the bitmap the first time the drawable is a BitmapDrawable holding one.
 */
package com.dalneno.telecom.baselib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalneno.telecom.baselib.R;

/**
 * 通用旋转动画imageview
 */
public class RotateImageView extends ImageView {

    Bitmap bitmap = null;
    ValueAnimator rotateAnimator = null;
    boolean stopped = false;
    /**
     * onDraw applies scale and rotation around the view centre; at their initial values of 1 and 0
     * the bitmap is drawn unchanged.
     */
    private float scale = 1;
    private float rotation = 0;
    private Paint paint = new Paint();
    /**
     * Enables anti-aliasing and bitmap filtering on the canvas, so scaled or rotated edges are
     * smoothed.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RotateImageView(Context context) {
        super(context);
        initPaint();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        loadBitmap();
        if (bitmap != null) {
            canvas.save();
            canvas.setDrawFilter(drawFilter);
            // Moving the origin to the centre before scaling and rotating, then moving it back,
            // makes both transforms pivot on the view centre. save and restore keep these
            // transforms out of later drawing.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            canvas.scale(scale, scale);
            canvas.rotate(rotation);
            canvas.translate(-getWidth() / 2, -getHeight() / 2);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }


    public void stopRotation() {
        stopped = true;
        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSizeWH = getResources().getDimensionPixelSize(R.dimen.rotation_view_size);
        loadBitmap();
        int measuredWidth;
        int measuredHeight;
        // The measure spec is not consulted: e.g. a 48 px bitmap with 8 px padding on each side
        // measures 64 by 64. With no bitmap, the rotation_view_size dimension takes the bitmap's
        // place.
        if (bitmap != null) {
            measuredWidth = bitmap.getWidth() + getPaddingLeft() + getPaddingRight();
            measuredHeight = bitmap.getHeight() + getPaddingTop() + getPaddingBottom();
        } else {
            measuredWidth = defaultSizeWH + getPaddingLeft() + getPaddingRight();
            measuredHeight = defaultSizeWH + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 尝试加载bitmap
     */
    private void loadBitmap() {
        // Loading is tried only while nothing is cached, so the first bitmap found stays in use.
        if (bitmap == null) {
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap tempBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (tempBitmap != null) {
                    bitmap = tempBitmap;
                }
            }
        }
    }
}
