/*
 * Entry screen that adds SplashFragment and, after 3000 ms, either replaces it with
 * CallPreviewFragment or finishes, depending on CallShowPrefs. The pending runnable is removed in
 * onDestroy so it cannot run after the activity is gone. The empty onBackPressed drops back
 * presses.
 */
package com.dalneno.telecom.ui.welcome;

import android.os.Bundle;
import android.os.Handler;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.core.mvp.BaseFragment;
import com.dalneno.telecom.util.CallShowPrefs;

public class WelcomeActivity extends BaseActivity {

    private Handler handler = new Handler();
    private Runnable hideSplashRunnable = () -> {
        showNextPage();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        BaseFragment mFragment = BaseFragment.newFragment(SplashFragment.class, null);
        getSupportFragmentManager().beginTransaction().add(R.id.flContainer, mFragment, mFragment.getPageName()).commit();
        handler.postDelayed(hideSplashRunnable, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideSplashRunnable);
    }

    private void showNextPage() {
        if (CallShowPrefs.isPreviewShown(getApplicationContext())) {
            BaseFragment mFragment = BaseFragment.newFragment(CallPreviewFragment.class, null);
            // The delayed runnable can run after the activity state is saved, where commit would
            // throw; commitAllowingStateLoss accepts that case.
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mFragment, mFragment.getPageName()).commitAllowingStateLoss();
        } else {
            handler.removeCallbacks(hideSplashRunnable);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

    }
}
