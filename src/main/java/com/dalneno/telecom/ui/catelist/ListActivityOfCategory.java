/*
 * Hosts one HotFragment subclass whose only change is where the tag ids come from. The activity's
 * whole extras bundle becomes the fragment's arguments. So the "tags" string array given to the
 * activity is exactly what getTagIds joins.
 */
package com.dalneno.telecom.ui.catelist;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.core.mvp.BaseFragment;
import com.dalneno.telecom.baselib.util.StatusBarUtil;
import com.dalneno.telecom.ui.main.HotFragment;
import com.dalneno.telecom.view.HeaderView;

/**
 * One category's videos: a header with the "title" extra over a grid of the videos that carry the
 * category's tags (the "tags" extra), paged like the Hot tab.
 */
public class ListActivityOfCategory extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        HeaderView headView = (HeaderView) findViewById(R.id.mHeadView);
        headView.setTitle(getIntent().getStringExtra("title"));
        // When statusBarTinted is set, the header is moved down by the status bar height so it is
        // not drawn underneath the bar.
        if (statusBarTinted) {
            headView.setStatusBarOffset(StatusBarUtil.getStatusBarHeight(this));
        }
        headView.setOnMenuClickListener(id -> {
            if (id == R.id.img_go_back) {
                finish();
            }
        });
        // On recreation the fragment manager restores the existing fragment, and adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            BaseFragment fragment = BaseFragment.newFragment(CategoryVideoFragment.class, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, fragment, fragment.getPageName()).commit();
        }
    }

    /**
     * The Hot tab's grid and paging, requesting the category's tags instead of the fixed ones.
     */
    public static class CategoryVideoFragment extends HotFragment {

        @Override
        protected String getTagIds() {
            // Tags {"12", "30"} become "12,30". The "tags" extra is required, because join has no
            // array to work on without it.
            return TextUtils.join(",", getArguments().getStringArray("tags"));
        }
    }
}
