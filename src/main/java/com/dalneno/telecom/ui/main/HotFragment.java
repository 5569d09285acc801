/*
 * Hot tab: a GridFragment that requests videos through VideoPresenter with a VideoItemRequest,
 * sending two tag ids and sort type 1 with each page. It loads the next page when the grid reports
 * that its last item is visible. On failure it shows a network or no-data placeholder on top of
 * the base class's toast, and onAction retries.
 */
package com.dalneno.telecom.ui.main;

import android.view.View;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.baselib.widget.AbsRecyclerView;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.network.theme.VideoItemRequest;
import com.dalneno.telecom.presenter.VideoContract;
import com.dalneno.telecom.presenter.VideoPresenter;

import java.util.List;

public class HotFragment extends GridFragment implements AbsRecyclerView.OnGridScrollListener {

    @Override
    protected VideoContract.VideoView<List<VideoItem>> createPresenter() {
        return createVideoPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_hot_fragment;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        recyclerView = root.findViewById(R.id.recyclerView);
        // Registering this fragment lets onLastItemVisible below drive the paging.
        recyclerView.setOnGridScrollListener(this);
    }


    /**
     * createPresenter delegates here. The object must also be a VideoView, since GridFragment
     * calls loadVideos on it.
     */
    protected VideoContract.VideoView<List<VideoItem>> createVideoPresenter() {
        return new VideoPresenter(getContext(), new VideoItemRequest());
    }

    /**
     * The tags whose videos the grid shows, comma separated.
     */
    protected String getTagIds() {
        return "165371,165368";
    }

    @Override
    protected void initData() {
        loading = true;
        params.clear();
        params.putInt("PageSize", pageSize);
        params.putInt("PageIndex", pageIndex);
        params.putString("TagIds", getTagIds());
        params.putInt("SortType", 1);
        presenter.loadVideos(params);
        // Unlike the base initData, this version also shows the loading view on every request,
        // including later pages.
        showLoading(CommonLoadingView.MODE_LOADING);
    }

    @Override
    public void onLastItemVisible() {
        // Prevents stacking requests while one is in flight and asking for pages past the final
        // one.
        if (!loading && !lastPage) {
            refreshing = false;
            // The page after those shown, so a page that failed is asked for again.
            pageIndex = ((GridAdapter) recyclerView.getAdapter()).getData().size() / pageSize + 1;
            // With 40 items already shown, pageIndex is 40 / 20 + 1 = 3 for this request.
            initData();
        }
    }

    @Override
    public void onError(ErrorInfo e) {
        super.onError(e);
        if (!DeviceInfo.isNetworkAvailable(getContext())) {
            //无网络的时候显示无网络失败占位图
            showLoading(CommonLoadingView.MODE_NETWORK_ERROR);
        } else {
            //有网络的时候显示服务器错误占位图
            showLoading(CommonLoadingView.MODE_NO_DATA);
        }
    }

    @Override
    public void onAction() {
        // A retry of the first page replaces the list; a retry of a later page appends to it.
        refreshing = pageIndex == 1;
        hideContent();
        initData();
    }
}
