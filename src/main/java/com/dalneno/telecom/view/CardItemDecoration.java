/*
 * Spaces grid cards evenly. The first row gets margin above it, later rows half the spacing, and
 * every item half the spacing below. Horizontal spacing is split by column so each column loses
 * the same width. The span count comes from a GridLayoutManager or StaggeredGridLayoutManager and
 * is otherwise 1; onDraw and onDrawOver only delegate.
 */
package com.dalneno.telecom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dalneno.telecom.R;

public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing; // item间距：卡片之间的
    private int margin; // 边距：第一排离上面的距离

    public CardItemDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.card_item_spacing);
        margin = context.getResources().getDimensionPixelSize(R.dimen.recycler_view_margin);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent); // 列数
        int position = parent.getChildAdapterPosition(view);
        // childPos is the 1-based column. position < childPos holds only while position equals its
        // column index, meaning the first row. With spanCount 3, position 2 gives childPos 3,
        // which is the top row; position 4 gives 2, which is not.
        int childPos = position % spanCount + 1;
        boolean isTopRow = position < childPos;
        outRect.top = isTopRow ? margin : spacing / 2;
        outRect.bottom = spacing / 2;
        // 每个item的左右的尺寸 = spacing * (spanCount - 1) / spanCount
        outRect.left = (childPos - 1) * spacing / spanCount;
        // With spanCount 3 and spacing 30, columns get left/right 0/20, 10/10 and 20/0.
        // Neighbouring insets add up to 30 (20+10), and every item gives up 20 in total.
        outRect.right = (spanCount - childPos) * spacing / spanCount;
    }

    private int getSpanCount(RecyclerView parent) {
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
