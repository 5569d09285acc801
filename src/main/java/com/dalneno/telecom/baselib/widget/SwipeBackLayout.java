/*
 * Intercept and touch handling share downX, downY and swiping. onInterceptTouchEvent takes the
 * gesture from the children once a drag qualifies, and onTouchEvent moves all children by
 * translationX and decides on release. A gesture that no child consumes is checked the same way in
 * onTouchEvent.
 */
package com.dalneno.telecom.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets a rightward horizontal swipe close the page: the content follows the finger, and a release
 * past a third of the width asks the callback to finish; a shorter swipe puts the content back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The minimum rightward travel in pixels before a drag can count as a swipe, scaled for the
     * display.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private SwipeFinishCallback finishCallback;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFinishCallback(SwipeFinishCallback callback) {
        this.finishCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Mostly horizontal and to the right; other drags stay with the children.
                if (dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
                    // From here on the method returns true, so the children get a cancel and the
                    // rest of the gesture comes to onTouchEvent.
                    swiping = true;
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // This is the same test as in interception. With a slop of 24, dx 40 and dy 15
                // qualify, since 40 > 24 and 40 > 30.
                if (!swiping && dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
                    swiping = true;
                }
                if (swiping) {
                    // Clamped at zero, so dragging back past the start leaves the content at rest
                    // instead of moving it left.
                    setContentOffset(Math.max(0, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // On a 1080-pixel-wide layout, the release must be more than 360 pixels right of
                // the down point. The content stays shifted so the callback can close the page;
                // without a callback, the release falls through and the content goes back.
                if (swiping && ev.getX() - downX > getWidth() / 3f && finishCallback != null) {
                    swiping = false;
                    finishCallback.onFinishRequested();
                    return true;
                }
                swiping = false;
                setContentOffset(0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                setContentOffset(0);
                return true;
            default:
                return swiping;
        }
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }

    public interface SwipeFinishCallback {
        void onFinishRequested();
    }
}
