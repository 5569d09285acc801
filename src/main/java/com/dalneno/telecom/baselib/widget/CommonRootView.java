/*
 * Frame layout that, once inflated, looks up a child loading view by its resource id and passes
 * listener registration on to it.
 */
package com.dalneno.telecom.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalneno.telecom.baselib.R;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;

/**
 * desc   : 包含页面提示信息功能的根布局
 */
public class CommonRootView extends FrameLayout {

    private CommonLoadingView loadingView;

    public CommonRootView(Context context) {
        super(context);
    }

    public CommonRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup happens only after inflation finishes; if the layout has no such child, the
        // field stays null.
        loadingView = findViewById(R.id.loadingView);
    }

    public void setOnLoadingViewListener(CommonLoadingView.OnLoadingViewListener l){
        // Before inflation, or without that child, the listener is dropped without error and
        // getLoadingView returns null.
        if (loadingView != null){
            loadingView.setOnLoadingViewListener(l);
        }
    }

    public CommonLoadingView getLoadingView(){
        return loadingView;
    }
}
