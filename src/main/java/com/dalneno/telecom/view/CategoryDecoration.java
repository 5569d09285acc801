/*
 * Gives every item a fixed 2 dp inset on the left, right and bottom and none on top, converting dp
 * to pixels on each call.
 */
package com.dalneno.telecom.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.telecom.baselib.util.DisplayUtil;

public class CategoryDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int margin = DisplayUtil.dipToPx(2);
        outRect.set(margin, 0, margin, margin);
    }
}
