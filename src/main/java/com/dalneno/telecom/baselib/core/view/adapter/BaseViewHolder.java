package com.dalneno.telecom.baselib.core.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views indexed with their IDs
     */
    private final SparseArray<View> views;
    private final LinkedHashSet<Integer> childClickIds;
    private final LinkedHashSet<Integer> longClickIds;
    private final HashSet<Integer> childLongClickIds;

    private BaseQuickAdapter adapter;

    @Deprecated
    public View convertView;

    /**
     * convertView aliases itemView; the view cache and id sets start empty.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        this.convertView = itemView;
        this.views = new SparseArray<>();
        this.childClickIds = new LinkedHashSet<>();
        this.longClickIds = new LinkedHashSet<>();
        this.childLongClickIds = new HashSet<>();
    }

    /**
     * Will set visibility of the view to VISIBLE or GONE
     *
     * @param viewId    The view id.
     * @param isVisible True for VISIBLE, false for GONE.
     */
    public BaseViewHolder setVisible(int viewId, boolean isVisible) {
        // Hidden views use GONE, so they take no layout space; an id not found in the item throws
        // here.
        getView(viewId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    protected BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Retrieve a view and cache it's reference.
     *
     * @param viewId The view id.
     * @param <T>    View subclass
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Found views are cached per id; a miss stores null, which reads back as null, so it is
        // searched again each call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
