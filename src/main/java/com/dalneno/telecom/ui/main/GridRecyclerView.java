/*
 * Two-column grid base. It adds side padding and card spacing, uses GridAdapter unless a subclass
 * returns another adapter, and hands item taps to the subclass's onItemClick.
 */
package com.dalneno.telecom.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.core.view.adapter.BaseQuickAdapter;
import com.dalneno.telecom.baselib.widget.AbsRecyclerView;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.view.CardItemDecoration;

public abstract class GridRecyclerView extends AbsRecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getColumn() {
        return 2;
    }

    @Override
    protected BaseQuickAdapter<VideoItem, GridAdapter.GridViewHolder> createAdapter() {
        return new GridAdapter();
    }

    @Override
    protected void initView() {
        super.initView();
        // Only horizontal padding is set; top and bottom padding stay zero.
        int margin = getResources().getDimensionPixelSize(R.dimen.recycler_view_margin);
        setPadding(margin, 0, margin, 0);
        CardItemDecoration itemDecoration = new CardItemDecoration(getContext());
        addItemDecoration(itemDecoration);
        // The click listener is added only if the adapter field is already set when super.initView
        // returns; otherwise no listener is wired here.
        if (adapter != null) {
            adapter.setOnItemClickListener(this::onItemClick);
        }
    }

    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
