package com.dalneno.telecom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Draws a vertical divider to the right of each visible child. It reserves right and bottom
 * offsets except where an item sits on the last column or row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {android.R.attr.listDivider};
    private int dividerSize;
    private int inset;
    private Drawable divider;
    private Paint dividerPaint;

    /**
     * Uses the theme's listDivider, as wide as its intrinsic width.
     */
    public DividerGridItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        dividerSize = divider.getIntrinsicWidth();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public void drawDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider spans the child's height including margins, shrunk by inset at both
            // ends. It starts at the outer edge of the right margin and is dividerSize wide.
            final int top = child.getTop() - params.topMargin + inset;
            final int bottom = child.getBottom() + params.bottomMargin - inset;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            // The drawable and the paint are independent. If both are set, the paint rect is drawn
            // over the drawable.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * @param pos         item的位置
     * @param spanCount   列数
     * @param childCount  item总数
     * @return true item在最后一列
     */
    private boolean isRightEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // A position is in the rightmost column when pos+1 is a multiple of spanCount. With
            // three columns that is 2, 5, 8.
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // In a horizontal staggered grid, items at or past the last multiple of spanCount
                // below childCount form the last column. With 10 items and spanCount 3 the cutoff
                // is 9, so only position 9 qualifies; with 9 items it is 6.
                childCount = (childCount - 1) / spanCount * spanCount;
                if (pos >= childCount) {// 如果是最后一col，则不需要绘制右边
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param pos         item的位置
     * @param spanCount   列数
     * @param childCount  item总数
     * @return true item在最后一行
     */
    private boolean isBottomEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Items at or past the last multiple of spanCount below childCount form the last row.
            // With 10 items and spanCount 3, position 9 is the last row; with 9 items, 6 to 8.
            if (pos >= (childCount - 1) / spanCount * spanCount) {// 如果是最后一行，则不需要绘制底部
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // The staggered-grid rules swap with orientation. Vertical uses the last-row cutoff,
            // and horizontal treats the last span as the bottom.
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = (childCount - 1) / spanCount * spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else {// StaggeredGridLayoutManager 且横向滚动
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent); // 列数
        // The RecyclerView must already have an adapter here.
        int childCount = parent.getAdapter().getItemCount();// item总数
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(); // item position

        // The bottom edge is checked first. An item on both the last row and the last column
        // gets no offset at all.
        if (isBottomEdge(parent, pos, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, isRightEdge(parent, pos, spanCount, childCount) ? 0 : dividerSize, 0);
        } else if (isRightEdge(parent, pos, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }
}
