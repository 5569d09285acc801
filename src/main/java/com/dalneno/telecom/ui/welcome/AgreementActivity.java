/*
 * Shows the agreement screen: it inflates its layout, sets up a header whose back button closes
 * the activity, and loads a fixed web page into a WebView whose background is transparent.
 */
package com.dalneno.telecom.ui.welcome;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.util.StatusBarUtil;
import com.dalneno.telecom.view.HeaderView;

public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initViews();
    }

    private void initViews() {
        HeaderView headView = (HeaderView) findViewById(R.id.mHeadView);
        headView.setTitle(getString(R.string.call_preview_agreement));
        headView.setOnMenuClickListener(id -> {
            if (id == R.id.img_go_back) {
                finish();
            }
        });
        // When the inherited statusBarTinted flag is set, the header's top margin becomes the
        // status bar height, so the header is not drawn beneath the status bar.
        if (statusBarTinted) {
            headView.setStatusBarOffset(StatusBarUtil.getStatusBarHeight(this));
        }
        WebView webView = (WebView) findViewById(R.id.wvAgreement);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("http://www.agreement.example/ldxrule.html");
    }
}
