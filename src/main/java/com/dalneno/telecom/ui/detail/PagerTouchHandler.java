/*
 * Turns raw touch events into tap and page-flip callbacks on a
 * VerticalViewPager.OnPageChangeListener. A GestureDetector handles taps. handleTouchEvent follows
 * each gesture from ACTION_DOWN to ACTION_UP, classifies it as horizontal once it has moved 10 dp,
 * and on release picks the previous or next page from the horizontal fling speed and direction.
 * State is kept in fields between calls, so every event of a gesture must reach the same instance
 * in order.
 */
package com.dalneno.telecom.ui.detail;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.dalneno.telecom.baselib.util.ScreenUtil;

public class PagerTouchHandler {
  private float downX;
  private float downY;
  private float lastX;
  private float lastY;
  private VelocityTracker velocityTracker;
  private boolean dragging;
  private boolean doubleTapped = false;
  private boolean singleTapped = false;
  private Context context;
  GestureDetector gestureDetector;
  private VerticalViewPager.OnPageChangeListener listener;

  public PagerTouchHandler(Context context) {
    dragging = false;
    this.context = context;
    // Both public handlers feed this detector. A double tap reports onDragStarted and a confirmed
    // single tap reports onPausePlayback, each only when a listener is set.
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDoubleTap(MotionEvent e) {
        doubleTapped = true;
        if (listener != null) {
          listener.onDragStarted();
        }
        return super.onDoubleTap(e);
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        singleTapped = true;
        if (listener != null) {
          listener.onPausePlayback();
        }
        return super.onSingleTapConfirmed(e);
      }
    });
  }

  /**
   * Feeds only the tap detector; the drag and fling tracking is skipped.
   */
  public void handleGestureEvent(final MotionEvent event) {
    gestureDetector.onTouchEvent(event);
  }

  public void handleTouchEvent(final MotionEvent event) {
    gestureDetector.onTouchEvent(event);
    int action = event.getAction();
    float curX = event.getX();
    float curY = event.getY();

    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        lastX = curX;
        lastY = curY;
        downX = curX;
        downY = curY;

        break;
      }
      case MotionEvent.ACTION_MOVE: {
        int deltaY = (int) (lastY - curY);
        int dx = (int) (downX - curX);
        int dy = (int) (downY - curY);

        lastX = curX;
        lastY = curY;

        // decide once per gesture whether this is a horizontal drag
        if (!dragging
                && (java.lang.Math.abs(dx) > ScreenUtil.dpToPx(10f) || java.lang.Math.abs(dy) > ScreenUtil
                .dpToPx(10f))) {
          // dy is an int, so this is a float division. A move with dy 0 gives an infinite tangent
          // and counts as horizontal. For dx 30 and dy -20 the tangent is -1.5, whose absolute
          // value is at least 1, so the gesture counts as a drag.
          float tangent = (float) dx / dy;

          // Only a true result lasts until ACTION_UP; a false result is checked again on the next
          // move.
          if (java.lang.Math.abs(tangent) >= 1.0f) {
            dragging = true;
          } else {
            dragging = false;
          }
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        // Units of 1000 give pixels per second, so the threshold below is 600 px/s.
        velocityTracker.computeCurrentVelocity(1000);
        int velocityY = (int) velocityTracker.getYVelocity();
        int velocityX = (int) velocityTracker.getXVelocity();
        int deltaX = (int) (event.getX() - downX);

        // Example: down at x 500 and up at x 200 with an x velocity of -1200 px/s gives deltaX
        // -300, so onNextPage is called; a slower release flips nothing.
        if (dragging) {
          if (listener != null) {
            if (java.lang.Math.abs(velocityX) > 600) {
              if (deltaX > 0) {
                listener.onPreviousPage();
              } else {
                listener.onNextPage();
              }
            }
          }
        }

        dragging = false;

        break;
      }
    }
  }

  public void setListener(VerticalViewPager.OnPageChangeListener listener) {
    this.listener = listener;
  }
}
