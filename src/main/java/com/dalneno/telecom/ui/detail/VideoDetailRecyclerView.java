/*
 * A RecyclerView that watches its own touches through an OnTouchListener. It switches the
 * ViewPagerLayoutManager's orientation and scroll flags by the gesture's dominant direction. Each
 * event first goes to the PagerTouchHandler set by setTouchHandler. On ACTION_DOWN it records the
 * start point; on each ACTION_MOVE it compares the distances from that point with the system touch
 * slop.
 */
package com.dalneno.telecom.ui.detail;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class VideoDetailRecyclerView extends RecyclerView implements View.OnTouchListener {
    /**
     * Start and latest positions of the current gesture, in view coordinates.
     */
    protected float downX = 0;
    protected float moveX = 0;
    protected float downY = 0;
    protected float moveY = 0;
    protected boolean touchEnabled = true;
    protected int swipeThreshold = 50;//感应距离
    protected boolean isReversed = false;
    protected PagerTouchHandler gestureHelper;
    /**
     * Replaced in the constructor by the system's scaled touch slop in pixels; 10 holds only until
     * then.
     */
    float touchSlop = 10.f;

    public VideoDetailRecyclerView(Context context) {
        this(context, null);
    }

    public VideoDetailRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
        // A touch listener runs before RecyclerView's own onTouchEvent, so the layout manager's
        // flags are updated before the event scrolls anything.
        setOnTouchListener(this);
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureHelper != null) {
            gestureHelper.handleTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();
            moveY = event.getY();
            // Positive when the finger has moved left of its start point.
            float direction = downX - moveX;
            float verticalDistance = Math.abs(downY - moveY);
            float horizontalDistance = Math.abs(downX - moveX);
            // A mostly vertical move past the slop enables vertical scrolling in VERTICAL
            // orientation on either isReversed branch. With slop 24, dy 30 and dx 10 select this
            // mode; a vertical move within the slop disables vertical scrolling.
            if (verticalDistance > horizontalDistance) {
                if (verticalDistance > touchSlop) {
                    Log.e("======", "======top");
                    if (getLayoutManager() instanceof ViewPagerLayoutManager) {
                        if (isReversed) {
                            ((ViewPagerLayoutManager) getLayoutManager()).setVerticalScrollEnabled(true);
                        } else {
                            ((ViewPagerLayoutManager) getLayoutManager()).setHorizontalScrollEnabled(false);
                        }
                        ((ViewPagerLayoutManager) getLayoutManager()).setOrientation(OrientationHelper.VERTICAL);
                        ((ViewPagerLayoutManager) getLayoutManager()).setVerticalScrollEnabled(true);
                    }
                } else {
                    if (getLayoutManager() instanceof ViewPagerLayoutManager) {
                        ((ViewPagerLayoutManager) getLayoutManager()).setVerticalScrollEnabled(false);
                    }
                }
            } else {
                // Equal distances land in this branch. Only a leftward move past the slop switches
                // to HORIZONTAL, and horizontal scrolling is enabled only when isReversed is set;
                // a rightward or short move disables it.
                if (horizontalDistance > touchSlop && direction > 0) {
                    Log.e("======", "======right");
                    if (getLayoutManager() instanceof ViewPagerLayoutManager) {
                        if (isReversed) {
                            ((ViewPagerLayoutManager) getLayoutManager()).setHorizontalScrollEnabled(true);
                        } else {
                            ((ViewPagerLayoutManager) getLayoutManager()).setHorizontalScrollEnabled(false);
                        }
                        ((ViewPagerLayoutManager) getLayoutManager()).setOrientation(OrientationHelper.HORIZONTAL);
                    }
                } else {
                    if (getLayoutManager() instanceof ViewPagerLayoutManager) {
                        ((ViewPagerLayoutManager) getLayoutManager()).setHorizontalScrollEnabled(false);
                    }
                }
            }
        }

        // Returning false leaves the event to RecyclerView's normal handling.
        return false;
    }

    /**
     * The fragment passes its PagerTouchHandler here; while this is null, onTouch forwards
     * nothing.
     */
    public void setTouchHandler(PagerTouchHandler gestureHelper) {
        this.gestureHelper = gestureHelper;
    }

}
