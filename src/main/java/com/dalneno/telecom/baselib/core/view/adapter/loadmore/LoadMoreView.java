/*
 * Concrete load-more footer that ties BaseLoadMoreView to one layout and to the three view ids
 * inside it for the loading, failed and ended states. Each getter returns a fixed resource id. To
 * change the footer's look, edit common_quick_load_more and keep these three ids in it.
 */
package com.dalneno.telecom.baselib.core.view.adapter.loadmore;

import com.dalneno.telecom.baselib.R;

public final class LoadMoreView extends BaseLoadMoreView {

    /**
     * 获取适配器要显示的布局文件
     * @return-layout的资源ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.common_quick_load_more;
    }

    /**
     * 获取加载中所显示View的ID
     * @return-表示View的资源ID
     */
    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    /**
     * 获取加载失败时所显示View的ID
     * @return-表示View的资源ID
     */
    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    /**
     * 获取加载结束，所显示View的ID
     * @return-表示View的资源ID
     */
    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
