/*
 * Shows the category grid. On start it asks ContactListPresenter for the list and shows a loading
 * view, and the presenter reports back through onSuccess or onError because this fragment is its
 * callback. Results are appended into the CategoryAdapter that CategoryRecyclerView creates. A tap
 * on the error placeholder reaches onAction, which hides the content and requests again.
 */
package com.dalneno.telecom.ui.main;

import android.view.View;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.core.mvp.BaseFragment;
import com.dalneno.telecom.baselib.core.mvp.MvpPresenter;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;
import com.dalneno.telecom.model.ContactInfo;
import com.dalneno.telecom.presenter.ContactListContract;
import com.dalneno.telecom.presenter.ContactListPresenter;

import java.util.List;

public class CategoryFragment extends BaseFragment
        implements ContactListContract.ContactListCallback<List<ContactInfo>> {

    public static final String TAG = "category_fragment";

    @Override
    protected MvpPresenter createPresenter() {
        return createContactListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_category_fragment;
    }

    private CategoryRecyclerView recyclerView;

    @Override
    protected void initView(View root) {
        rootView.setBackgroundResource(R.drawable.ic_default_bg);
        recyclerView = root.findViewById(R.id.cateRecyclerView);
    }


    protected ContactListPresenter createContactListPresenter() {
        return new ContactListPresenter(getContext());
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void initData() {
        ((ContactListPresenter)presenter).loadList();
        showLoading(CommonLoadingView.MODE_LOADING);
    }

    @Override
    public void onSuccess(List<ContactInfo> result) {
        showContent();
        // A null or empty result leaves the grid as it was, though content is still shown. New
        // items are added to the existing list rather than replacing it.
        if (result != null && result.size() > 0) {
            CategoryAdapter adapter = (CategoryAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.getData().addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(ErrorInfo e) {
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
        hideContent();
        initData();
    }
}
