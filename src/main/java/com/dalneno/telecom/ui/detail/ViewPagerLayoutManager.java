/*
 * Makes a RecyclerView page one item at a time through a PagerSnapHelper and reports paging to a
 * PageChangeListener. Scroll state changes report onPageDragged when a drag starts and
 * onPageSelected when scrolling stops on a different page, and they note the page being left when
 * settling begins. The last scroll delta, saved in scrollVerticallyBy or scrollHorizontallyBy,
 * gives the direction that onPageRelease reports when a page's view detaches. Scrolling on each
 * axis can be switched off on its own.
 */
package com.dalneno.telecom.ui.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewPagerLayoutManager extends LinearLayoutManager {
  private PagerSnapHelper snapHelper;
  private boolean verticalScrollEnabled = true;
  private boolean horizontalScrollEnabled = true;

  private RecyclerView recyclerView;
  private PageChangeListener pageListener;
  /**
   * Snapped position when the last drag began; the IDLE state compares the settled page against
   * it.
   */
  private int currentPosition = 0;
  /**
   * The snapped page's position when settling began. Vertically, a release is reported only for
   * the view at this position.
   */
  private int pendingPosition = 0;
  /**
   * Sign of the latest scroll step: positive moves toward higher positions, negative toward lower
   * ones.
   */
  private int pendingDy;
  private int pendingDx;

  public ViewPagerLayoutManager(Context context, int orientation) {
    super(context, orientation, false);
    this.initSnapHelper();
  }

  public ViewPagerLayoutManager(Context context, int orientation, boolean reverse) {
    super(context, orientation, reverse);
    this.initSnapHelper();
  }

  /**
   * The helper is only created here; it is attached in onAttachedToWindow, once the RecyclerView
   * is known.
   */
  private void initSnapHelper() {
    snapHelper = new PagerSnapHelper();
  }

  public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
    this.verticalScrollEnabled = verticalScrollEnabled;
  }

  public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled) {
    this.horizontalScrollEnabled = horizontalScrollEnabled;
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);

    if (snapHelper != null) {
      this.snapHelper.attachToRecyclerView(view);
    }

    this.recyclerView = view;
    // Registers the listener below, which reports init completion and page releases, once.
    this.recyclerView.removeOnChildAttachStateChangeListener(childAttachStateListener);
    this.recyclerView.addOnChildAttachStateChangeListener(childAttachStateListener);
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    super.onLayoutChildren(recycler, state);
  }

  private RecyclerView.OnChildAttachStateChangeListener childAttachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
    @Override
    public void onChildViewAttachedToWindow(View view) {
      // Fires whenever an attach leaves exactly one child, as when the first page is laid out.
      if (pageListener != null
              && getChildCount() == 1) {
        pageListener.onInitComplete();
      }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
      int orientation = getOrientation();
      if (orientation == HORIZONTAL) {
        // Horizontally, a zero or positive pendingDx counts as moving to the next page.
        if (pendingDx >= 0) {
          if (pageListener != null) {
            pageListener.onPageRelease(true, getPosition(view));
          }
        } else {
          if (pageListener != null) {
            pageListener.onPageRelease(false, getPosition(view));
          }
        }
      } else if (orientation == VERTICAL) {
        int pos = getPosition(view);

        // Vertically, only the page noted when settling began is reported, using the sign of
        // pendingDy.
        if (pos == pendingPosition) {
          if (pendingDy >= 0) {
            if (pageListener != null) {
              pageListener.onPageRelease(true, getPosition(view));
            }
          } else {
            if (pageListener != null) {
              pageListener.onPageRelease(false, getPosition(view));
            }
          }
        }
      }
    }
  };

  @Override
  public void onScrollStateChanged(int state) {
    switch (state) {
      case RecyclerView.SCROLL_STATE_IDLE: // 滑动停止后，获取当前居中的item
        if (snapHelper != null) {
          View view = snapHelper.findSnapView(this);

          if (view != null) {
            int pos = getPosition(view);

            // Example: a drag that starts on page 2 sets currentPosition to 2. Settling on page 3
            // with one child laid out sends onPageSelected(3, 3 == getItemCount() - 1), while
            // settling back on page 2 sends nothing.
            if (pos != currentPosition) {
              if (pageListener != null
                      && getChildCount() == 1) {
                pageListener.onPageSelected(pos, pos == getItemCount() - 1);
              }
            }
          }
        }
        break;
      case RecyclerView.SCROLL_STATE_DRAGGING: // 滑动拖动的时候，同样需要获取当前居中的item
        if (snapHelper != null) {
          View view = snapHelper.findSnapView(this);

          if (view != null) {
            int pos = getPosition(view);
            currentPosition = getPosition(view);

            // Reported only when a single child is laid out as the drag begins.
            if (pageListener != null
                    && getChildCount() == 1) {
              pageListener.onPageDragged(pos, pos == getItemCount() - 1);
            }
          }
        }
        break;
      case RecyclerView.SCROLL_STATE_SETTLING:
        if (snapHelper != null) {
          View view = snapHelper.findSnapView(this);

          if (view != null) {
            pendingPosition = getPosition(view);
          }
        }
        break;
    }
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Saved before delegating, so the sign is current when a child detaches during this scroll
    // step.
    pendingDy = dy;
    return super.scrollVerticallyBy(dy, recycler, state);
  }

  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    pendingDx = dx;
    return super.scrollHorizontallyBy(dx, recycler, state);
  }

  public void setPageListener(PageChangeListener pageListener) {
    this.pageListener = pageListener;
  }

  @Override
  public boolean canScrollVertically() {
    // The flag and the orientation must both allow scrolling; clearing the flag stops user
    // scrolling on that axis.
    return verticalScrollEnabled && super.canScrollVertically();
  }

  @Override
  public boolean canScrollHorizontally() {
    return horizontalScrollEnabled && super.canScrollHorizontally();
  }
}
