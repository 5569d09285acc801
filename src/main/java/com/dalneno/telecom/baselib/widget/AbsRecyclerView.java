/*
 * Base RecyclerView that builds its own layout manager and adapter while it is being constructed.
 * Each constructor calls initView, which asks the subclass for a column count and an adapter,
 * installs a linear layout for one column or a grid otherwise, and attaches a scroll listener.
 * When a grid list comes to rest with its final item visible, the registered OnGridScrollListener
 * is told.
 */
package com.dalneno.telecom.baselib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dalneno.telecom.baselib.core.view.adapter.BaseQuickAdapter;

public abstract class AbsRecyclerView extends RecyclerView {

    protected BaseQuickAdapter adapter;
    protected LayoutManager layoutManager;
    /**
     * Called from the scroll listener; while it is null, reaching the last item does nothing.
     */
    private OnGridScrollListener gridScrollListener;

    public AbsRecyclerView(Context context) {
        super(context);
        initView();
    }

    public AbsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AbsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * This runs inside the superclass constructor chain, so overrides of getColumn, createAdapter,
     * isSetupRequired and onSetupComplete execute before a subclass's own field initializers and
     * must not depend on those fields.
     */
    protected void initView() {
        setHasFixedSize(true);
        int column = getColumn();
        // Any value other than 1 is passed to GridLayoutManager as its span count.
        if (column == 1) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), column);
        }
        adapter = createAdapter();
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        if (isSetupRequired()) {
            onSetupComplete();
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = NO_POSITION;
                LayoutManager manager = recyclerView.getLayoutManager();
                // only grid layouts report the last position
                if (manager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                }
                if (lastVisibleItemPosition != NO_POSITION) {
                    int childCount = recyclerView.getChildCount();
                    int itemCount = getAdapter().getItemCount();
                    // This fires only once scrolling has stopped and the last visible position
                    // equals the final adapter index, e.g. 20 items with position 19 visible. With
                    // a LinearLayoutManager the position stays NO_POSITION, so this is never
                    // reached.
                    if (newState == SCROLL_STATE_IDLE && lastVisibleItemPosition == itemCount - 1 && childCount > 0) {
                        if (gridScrollListener != null) {
                            gridScrollListener.onLastItemVisible();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    public void onSetupComplete() {
    }

    public void setOnGridScrollListener(OnGridScrollListener l) {
        gridScrollListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    protected abstract BaseQuickAdapter createAdapter();

    protected boolean isSetupRequired() {
        return true;
    }

    protected abstract int getColumn();

    public interface OnGridScrollListener {
        void onLastItemVisible();
    }

}
