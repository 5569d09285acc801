/*
 * Splash page with a fixed layout and no behaviour of its own. WelcomeActivity shows it first and
 * swaps it out after a delay, using the page name as the fragment tag.
 */
package com.dalneno.telecom.ui.welcome;

import android.os.Bundle;
import android.view.View;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.core.mvp.BaseFragment;

public class SplashFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.view_welcome_splash;
    }

    @Override
    protected void initView(View root) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAction() {

    }

    @Override
    public String getPageName() {
        return "splash_fragment";
    }
}
