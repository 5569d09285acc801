/*
 * Draws a horizontal status line in one of two modes: a solid bar filling a fraction of the width,
 * or a repeating grey pulse that widens from the centre and fades. startProgress shows the bar for
 * the length of a two-second animator, and while that runs the bar takes precedence in onDraw.
 * startPulse loops two 400 ms animators, and onDraw reads their values to size and fade the pulse.
 * The Phase fields lineState and fadeState decide which mode is painted.
 */
package com.dalneno.telecom.baselib.widget;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 用于显示状态进度的工具条
 */
public class LineStatusBar extends View {

    private float pulseAlpha = 0;
    private float pulseWidth = 0;
    Paint paint = new Paint();
    float progress = 0;
    int activeColor = Color.parseColor("#fa3b5d");
    int inactiveColor = Color.parseColor("#8e8e8e");
    private ValueAnimator pulseAlphaAnimator;
    private ValueAnimator pulseWidthAnimator;
    private ValueAnimator progressAnimator;

    public LineStatusBar(Context context) {
        super(context);
        initPaint();
    }

    public LineStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

    }

    /**
     * This is START while the progress animator runs, and onDraw then paints the bar instead of
     * the pulse.
     */
    private Phase lineState;

    private Phase fadeState;

    /**
     * Hides the pulse through fadeState and cancels its animators, so a new pulse runs alone.
     */
    public void reset() {
        pulseAlpha = 0;
        pulseWidth = 0;
        invalidate();
        fadeState = Phase.END;
        if (pulseAlphaAnimator != null)
            pulseAlphaAnimator.cancel();
        if (pulseWidthAnimator != null)
            pulseWidthAnimator.cancel();

    }

    public void startPulse() {
        reset();
        fadeState = Phase.START;
        float begin = 0;
        float end = 0;

        // Start and end are both 0 because FadeEvaluator ignores them and derives the alpha from
        // the fraction alone.
        pulseAlphaAnimator = ValueAnimator.ofFloat(begin, end);
        pulseAlphaAnimator.setDuration(400);
        pulseAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAlphaAnimator.setEvaluator(new FadeEvaluator(1));
        pulseAlphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                pulseAlpha = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulseWidthAnimator = ValueAnimator.ofFloat(0.3f, 1);
        pulseWidthAnimator.setDuration(400);
        pulseWidthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseWidthAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseWidthAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // There is no invalidate here because redraws come from the alpha animator, which
                // starts together with this one and has the same duration.
                pulseWidth = (float) animation.getAnimatedValue();
            }
        });
        pulseWidthAnimator.start();
        pulseAlphaAnimator.start();

    }

    public void startProgress(float p) {
        progress = p;
        if (progressAnimator != null) {
            // Ending the previous animator fires its onAnimationEnd, which sets lineState to END
            // before the new animator's onAnimationStart sets it back to START.
            progressAnimator.end();
        }

        // The animated value is never read; the animator only times the two-second window in which
        // the bar is shown at the given progress.
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.setDuration(2000);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lineState = Phase.START;
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lineState = Phase.END;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineState == Phase.START) {
            paint.setColor(activeColor);
            // progress is a fraction of the width, e.g. 0.5 on a 200 px view fills 0 to 100.
            canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        } else {
            if (fadeState == Phase.START) {
                paint.setColor(inactiveColor);
                // setAlpha has to follow setColor, because setColor replaces the alpha with the
                // color's own.
                paint.setAlpha((int) (pulseAlpha * 255 * 1));
                // This centres the pulse: with width 200 and pulseWidth 0.3 the bar is 60 px wide,
                // margin is 70, and the rectangle spans 70 to 130.
                int margin = (getWidth() - (int) (getWidth() * pulseWidth)) / 2;
                canvas.drawRect(margin, 0, getWidth() - margin, getHeight(), paint);
            }
        }


    }


    enum Phase {
        END, START
    }

    public class FadeEvaluator implements TypeEvaluator {
        float peak;

        public FadeEvaluator(float peak) {
            this.peak = peak;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return computeValue(fraction, (Float) startValue, (Float) endValue);
        }

        /**
         * Returns the peak for the first 70% of the interpolated fraction, then falls linearly to
         * 0 at 1; e.g. fraction 0.85 gives peak * (1 - 0.15 / 0.3), half the peak.
         */
        public Float computeValue(float fraction, Float startValue, Float endValue) {
            if (fraction <= 0.7) {
                return peak;
            } else {
                return peak * (1 - (fraction - 0.7f) / 0.3f);
            }
        }
    }
}
