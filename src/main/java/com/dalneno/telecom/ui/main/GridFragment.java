/*
 * Shared base for the paged video grids. It holds the request Bundle and the paging state, and in
 * initData it sends the page size and index to the presenter. Each page the presenter returns is
 * merged into the grid's GridAdapter. Subclasses set recyclerView, create the presenter and decide
 * when to load further pages.
 */
package com.dalneno.telecom.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.core.mvp.BaseFragment;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.presenter.VideoContract;

import java.util.List;

public abstract class GridFragment extends BaseFragment<VideoContract.VideoView<List<VideoItem>>, VideoContract.VideoCallback<List<VideoItem>>>
        implements VideoContract.VideoCallback<List<VideoItem>> {

    public static final String TAG = "hot_fragment";

    @Override
    public String getPageName() {
        return TAG;
    }

    protected GridRecyclerView recyclerView;
    protected Bundle params = new Bundle();
    protected int pageIndex = 1;
    protected int pageSize = 20;
    /**
     * True from the moment a request is sent until onSuccess or onError runs; subclasses skip
     * further loads while it is set.
     */
    protected boolean loading;
    /**
     * Set once a page returns fewer than pageSize items, for example 13 of 20; nothing here resets
     * it.
     */
    protected boolean lastPage;
    /**
     * While true, the next result replaces the list instead of being appended to it.
     */
    protected boolean refreshing = true;

    @Override
    public void onSuccess(List<VideoItem> result) {
        showContent();
        loading = false;
        if (result != null && result.size() > 0) {
            GridAdapter adapter = (GridAdapter) recyclerView.getAdapter();
            if (result.size() < pageSize) lastPage = true;
            if (adapter != null) {
                if (refreshing) adapter.getData().clear();
                adapter.getData().addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView(View root) {
        rootView.setBackgroundResource(R.drawable.ic_default_bg);
    }

    @Override
    public void onError(ErrorInfo e) {
        loading = false;
        Toast.makeText(getContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initData() {
        loading = true;
        params.clear();
        params.putInt("PageSize", pageSize);
        params.putInt("PageIndex", pageIndex);
        presenter.loadVideos(params);
    }
}
