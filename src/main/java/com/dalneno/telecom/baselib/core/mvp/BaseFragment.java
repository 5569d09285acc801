/*
 * Wraps each subclass layout in a shared root view with a loading overlay, and ties an optional
 * presenter to the view lifecycle. onCreateView nests the subclass layout inside the root's
 * content container, attaches the presenter, then calls initView and initData. onDestroyView
 * detaches the presenter and disposes the held subscription. The loading and content toggles need
 * the view to exist.
 */
package com.dalneno.telecom.baselib.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.R;
import com.dalneno.telecom.baselib.widget.CommonRootView;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import io.reactivex.disposables.Disposable;

/**
 * @des 通用模块 Fragment 基类, 提供加载视图
 */
public abstract class BaseFragment<P extends MvpPresenter<V>, V extends MvpView> extends Fragment implements MvpView, CommonLoadingView.OnLoadingViewListener {
    protected P presenter;
    protected boolean visible;
    protected BaseActivity activity;
    protected CommonRootView rootView;
    private FrameLayout contentContainer;
    protected Disposable disposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts must be BaseActivity subclasses; any other activity throws ClassCastException
        // here.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = (CommonRootView) inflater.inflate(R.layout.view_common_content, container, false);
        rootView.setOnLoadingViewListener(this);
        contentContainer = rootView.findViewById(R.id.flContentContainer);
        View view = View.inflate(rootView.getContext(), getLayoutId(), null);
        contentContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The presenter is attached before initView and initData so both can already use it; a
        // null presenter is allowed and skipped.
        presenter = createPresenter();
        if (null != presenter) {
            presenter.attachView((V) this);
        }
        // initView receives the common root rather than the inner content view, so its lookups
        // search the whole wrapper.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hook does not check rootView, so onUserVisible overrides should not assume views
        // exist if the hint is set before onCreateView.
        if (getUserVisibleHint()) {
            visible = true;
            onUserVisible();
        } else {
            visible = false;
            onUserInvisible();
        }
    }


    @Override
    public void onDestroyView() {
        Log.e("dev", this.getClass().getName() + " is destroyed");
        super.onDestroyView();
        if (null != presenter) {
            presenter.detachView();
        }
        // Only the subscription stored in this field is disposed here; anything the presenter
        // holds is left to its detachView.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void showLoading(int mode) {
        // Dereferences rootView, so calling this before onCreateView throws NullPointerException.
        CommonLoadingView loadingView = rootView.getLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setMode(mode);
        }
    }

    public abstract String getPageName();

    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    protected void initData() {
    }

    public void showContent() {
        if (rootView.getLoadingView() != null) {
            rootView.getLoadingView().setMode(CommonLoadingView.MODE_GONE);
        }
        if (null != contentContainer) {
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideContent() {
        if (null != contentContainer) {
            // INVISIBLE keeps the content's layout space, unlike GONE.
            contentContainer.setVisibility(View.INVISIBLE);
        }
    }


    protected void onUserInvisible() {
    }

    protected void onUserVisible() {
    }

    protected P createPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T newFragment(Class<T> clz, Bundle args) {
        T f = null;
        try {
            // getConstructor finds only a public no-argument constructor; without one,
            // NoSuchMethodException becomes Fragment.InstantiationException.
            Constructor<?> c = clz.getConstructor();
            c.setAccessible(true);
            f = (T) c.newInstance();
            // A class that is not a Fragment fails this cast with an uncaught ClassCastException.
            Fragment fragment = (Fragment) f;
            if (args != null) {
                // Setting the class loader lets parcelable arguments unmarshal with the fragment's
                // own loader.
                args.setClassLoader(f.getClass().getClassLoader());
                fragment.setArguments(args);
            }

        } catch (NoSuchMethodException
                | java.lang.InstantiationException
                | IllegalAccessException
                | InvocationTargetException e) {
            e.printStackTrace();
            throw new Fragment.InstantiationException("can't instance fragment:", e);
        }
        return f;
    }


}
