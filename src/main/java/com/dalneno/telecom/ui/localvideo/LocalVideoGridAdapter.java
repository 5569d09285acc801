/*
 * Adds a selection checkbox to each video cell of the base grid adapter, shown only while the
 * owning LocalVideoRecyclerView is in edit mode. The checked state is stored in
 * VideoItem.selected. A change made by the user notifies the SelectionListener, while selectAll
 * and deselectAll change every item and rebind the grid without notifying it.
 */
package com.dalneno.telecom.ui.localvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.core.view.adapter.BaseViewHolder;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.ui.main.GridAdapter;

import java.util.List;

public class LocalVideoGridAdapter extends GridAdapter {

    private LocalVideoRecyclerView recyclerView;
    private SelectionListener selectionListener;

    /**
     * LocalVideoRecyclerView.createAdapter passes itself here, so each bind can read the current
     * edit mode.
     */
    LocalVideoGridAdapter(LocalVideoRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    protected GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
        // This calls super.createItemViewHolder, not this class's override, because that override
        // calls back into this method and would recurse.
        GridViewHolder holder = (GridViewHolder) super.createItemViewHolder(parent, viewType);
        // Add the selection overlay on top of the default grid item
        View.inflate(parent.getContext(), R.layout.view_local_video_item, (ViewGroup) holder.convertView.findViewById(R.id.fl_overlay_container));
        return holder;
    }


    @Override
    protected void bindVideo(GridViewHolder holder, VideoItem item) {
        super.bindVideo(holder, item);
        CheckBox cbSelected = (CheckBox) holder.convertView.findViewById(R.id.cb_selected);
        boolean isEditMode = recyclerView.isEditMode();
        cbSelected.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // The previous item's listener is dropped first, so setChecked does not write to it.
        cbSelected.setOnCheckedChangeListener(null);
        cbSelected.setChecked(item.selected);
        // The lambda captures the item being bound, and a recycled holder replaces it on the next
        // bind, so a tick always writes to the item now shown.
        cbSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.selected = isChecked;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        });
    }

    /**
     * The grid is rebound from the items' fields; selectionListener is not called.
     */
    void deselectAll() {
        List<VideoItem> items = getData();
        for (VideoItem item : items) {
            item.selected = false;
        }
        notifyDataSetChanged();
    }

    void selectAll() {
        List<VideoItem> items = getData();
        for (VideoItem item : items) {
            item.selected = true;
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener l) {
        this.selectionListener = l;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createGridViewHolder(parent, viewType);
    }

    interface SelectionListener {
        void onSelectionChanged();
    }
}
