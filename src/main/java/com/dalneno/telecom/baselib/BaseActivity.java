package com.dalneno.telecom.baselib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalneno.telecom.baselib.util.StatusBarUtil;

import io.reactivex.disposables.Disposable;

/**
 * Activity base: makes the status bar translucent, and disposes the subscription a screen keeps
 * when the screen goes.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * True when the status bar was made translucent, so content is drawn under it and headers
     * move down by its height.
     */
    protected boolean statusBarTinted;

    protected Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarTinted = StatusBarUtil.setTranslucentStatus(getWindow());
    }

    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }
}
