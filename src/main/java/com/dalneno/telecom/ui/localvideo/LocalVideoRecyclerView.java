/*
 * A GridRecyclerView for local videos that plugs in LocalVideoGridAdapter and holds two flags for
 * the fragment: edit mode and all-selected. The setters only store the value. Callers must refresh
 * the adapter themselves for the grid to show a change. Outside edit mode, a tap opens the
 * vertical player on the tapped position.
 */
package com.dalneno.telecom.ui.localvideo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.telecom.baselib.core.view.adapter.BaseQuickAdapter;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.ui.detail.VerticalVideoListActivity;
import com.dalneno.telecom.ui.main.GridAdapter;
import com.dalneno.telecom.ui.main.GridRecyclerView;

import java.util.ArrayList;

public class LocalVideoRecyclerView extends GridRecyclerView {

    private boolean editMode = false;
    private boolean allSelected = false;

    public LocalVideoRecyclerView(Context context) {
        super(context);
    }

    public LocalVideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseQuickAdapter<VideoItem, GridAdapter.GridViewHolder> createAdapter() {
        // The adapter gets this view, so bindVideo reads editMode directly.
        return new LocalVideoGridAdapter(this);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In edit mode a tap here does nothing, and selection happens through the cell's checkbox.
        if (!editMode) {
            Intent details = new Intent(getContext(), VerticalVideoListActivity.class);
            // The whole loaded list is passed along with the tapped index. The raw cast requires
            // the adapter's data to be an ArrayList at runtime, with Parcelable items.
            details.putParcelableArrayListExtra("extra_data", (ArrayList) adapter.getData());
            details.putExtra("extra_index", position);
            getContext().startActivity(details);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }
}
