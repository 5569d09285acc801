package com.dalneno.telecom.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.dalneno.telecom.baselib.util.DisplayUtil;

/**
 * Bounces a view up and down until stopped, to draw the eye to a call button. start() after stop()
 * goes on bouncing; after release() the animator no longer holds the view and start() does nothing.
 */
public class BounceAnimator {
    private static final long DURATION = 800;

    private View view;
    private ObjectAnimator animator;

    public BounceAnimator(View view) {
        this.view = view;
    }

    public void start() {
        if (view == null) {
            return;
        }
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, -DisplayUtil.dipToPx(12), 0);
            animator.setDuration(DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        if (view != null) {
            view.setTranslationY(0);
        }
    }

    public void release() {
        stop();
        animator = null;
        view = null;
    }
}
