/*
 * Hosts LocalVideoFragment under a header that shows the title and a back icon, and registers the
 * fragment as the header's menu callback. A back press goes to the fragment first, so it can leave
 * edit mode before the activity finishes.
 */
package com.dalneno.telecom.ui.localvideo;

import android.os.Bundle;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.util.StatusBarUtil;
import com.dalneno.telecom.view.HeaderView;

public class MyVideoActivity extends BaseActivity {

    private LocalVideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        initHeader();
        initData();
    }

    @Override
    public void onBackPressed() {
        // With no fragment, or with one that is not in edit mode, the back press is handled as
        // usual.
        if (videoFragment == null || !videoFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    private void initHeader() {
        HeaderView headView = (HeaderView) findViewById(R.id.mHeadView);
        headView.setTitle(getResources().getString(R.string.my_video_title));
        // statusBarTinted comes from BaseActivity. When it is set, the header is pushed down by
        // the status bar height.
        if (statusBarTinted) {
            headView.setStatusBarOffset(StatusBarUtil.getStatusBarHeight(this));
        }
        headView.setOnMenuClickListener(id -> {
            // Only the back icon is handled here. Any other menu id is ignored.
            if (id == R.id.img_go_back) {
                finish();
            }
        });

        // A recreated activity gets its fragment back from the manager; only a new one is added.
        videoFragment = (LocalVideoFragment) getSupportFragmentManager().findFragmentByTag("local_video");
        if (videoFragment == null) {
            videoFragment = new LocalVideoFragment();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.fl_fragment_container, videoFragment, "local_video")
                    .commitAllowingStateLoss();
        }
        headView.setMenu(videoFragment);
    }


    private void initData() {

    }

}
