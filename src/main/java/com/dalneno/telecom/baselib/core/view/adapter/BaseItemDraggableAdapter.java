/*
 * Adapter base that reports drag and swipe gestures to optional listeners, turning adapter
 * positions into data indexes by subtracting header rows. Each callback fires only when its
 * listener is set and the matching enabled flag is true.
 */
package com.dalneno.telecom.baselib.core.view.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.dalneno.telecom.baselib.core.view.adapter.listener.OnItemDragListener;
import com.dalneno.telecom.baselib.core.view.adapter.listener.OnItemSwipeListener;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected boolean dragEnabled;
    protected boolean swipeEnabled;

    protected OnItemDragListener dragListener;
    protected OnItemSwipeListener swipeListener;

    /**
     * Header count is subtracted so the result indexes data; e.g. getAdapterPosition() returning
     * 3 with 1 header gives 2.
     */
    public int getItemPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (dragListener != null && dragEnabled) {
            dragListener.onItemDragStart(viewHolder, getItemPosition(viewHolder));
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (dragListener != null && dragEnabled) {
            dragListener.onItemDragEnd(viewHolder, getItemPosition(viewHolder));
        }
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (swipeListener != null && swipeEnabled) {
            swipeListener.onItemSwipeStart(viewHolder, getItemPosition(viewHolder));
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        if (swipeListener != null && swipeEnabled) {
            swipeListener.onItemSwipeClear(viewHolder, getItemPosition(viewHolder));
        }
    }

    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        if (swipeListener != null && swipeEnabled) {
            swipeListener.onItemSwiped(viewHolder, getItemPosition(viewHolder));
        }
        // Removal runs even when swiping is disabled or no listener is set; the listener above is
        // told first, while the item is still in data.
        int pos = getItemPosition(viewHolder);
        // Data uses the header-adjusted index but the notification uses the raw adapter position:
        // with 1 header at adapter position 3, data item 2 is removed and row 3 is notified.
        data.remove(pos);
        notifyItemRemoved(viewHolder.getAdapterPosition());
    }

    public void onSwipeDraw(
            Canvas c, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        if (swipeListener != null && swipeEnabled) {
            swipeListener.onItemSwipeMoving(
                    c, viewHolder, dX, dY, isCurrentlyActive);
        }
    }

    protected BaseItemDraggableAdapter() {
        super(0, null);
    }
}
