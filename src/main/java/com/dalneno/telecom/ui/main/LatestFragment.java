/*
 * Latest tab: the same paging flow as the hot tab, but the presenter is built with a
 * ThemePreviewRequest and each request sends sort type 2 with the same two tag ids. It reports its
 * own page name instead of the base class's. It loads more when the last item becomes visible, and
 * on failure shows a network or no-data placeholder after the base toast.
 */
package com.dalneno.telecom.ui.main;

import android.view.View;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.baselib.widget.AbsRecyclerView;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.network.theme.ThemePreviewRequest;
import com.dalneno.telecom.presenter.VideoContract;
import com.dalneno.telecom.presenter.VideoPresenter;

import java.util.List;

public class LatestFragment extends GridFragment implements AbsRecyclerView.OnGridScrollListener {

    @Override
    protected VideoContract.VideoView<List<VideoItem>> createPresenter() {
        return createVideoPresenter();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setOnGridScrollListener(this);
    }

    @Override
    public String getPageName() {
        // Overrides the inherited hot_fragment name so this tab has its own page name.
        return "latest_fragment";
    }

    /**
     * createPresenter delegates here. The object must be a VideoView for GridFragment's
     * loadVideos call.
     */
    protected VideoContract.VideoView<List<VideoItem>> createVideoPresenter() {
        return new VideoPresenter(getContext(), new ThemePreviewRequest());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_latest_fragment;
    }

    @Override
    protected void initData() {
        loading = true;
        params.clear();
        params.putInt("PageSize", pageSize);
        params.putInt("PageIndex", pageIndex);
        params.putString("TagIds", "165371,165368");
        params.putInt("SortType", 2);
        presenter.loadVideos(params);
        // Also shown for later pages, and stays until onSuccess calls showContent.
        showLoading(CommonLoadingView.MODE_LOADING);
    }

    @Override
    public void onLastItemVisible() {
        if (!loading && !lastPage) {
            refreshing = false;
            // The page after those shown, so a page that failed is asked for again.
            pageIndex = ((GridAdapter) recyclerView.getAdapter()).getData().size() / pageSize + 1;
            // With 60 items shown, pageIndex is 60 / 20 + 1 = 4. A short final page sets lastPage,
            // so this branch is not entered again.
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
        // Only a retry of the first page clears the list; later pages are appended.
        refreshing = pageIndex == 1;
        hideContent();
        initData();
    }
}
