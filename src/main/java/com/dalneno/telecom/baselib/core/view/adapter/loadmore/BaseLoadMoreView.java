/*
 * Subclasses supply the footer layout's resource id and, inside that layout, the id of the view
 * shown in each state.
 */
package com.dalneno.telecom.baselib.core.view.adapter.loadmore;

/**
 * The "load more" footer of a list: one layout with a view for each of the loading, failed and
 * ended states.
 */
public abstract class BaseLoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
