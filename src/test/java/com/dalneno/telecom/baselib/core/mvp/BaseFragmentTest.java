/*
 * Mounts a minimal BaseFragment in a BaseActivity and walks its loading view through loading,
 * network error and content. At each step it checks which child views show, and that the loading
 * animation stops once the error appears.
 */
package com.dalneno.telecom.baselib.core.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.R;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The smallest concrete fragment: a stock single-text layout and no-op hooks, so only the base
     * class's loading and content handling runs.
     */
    public static class PageFragment extends BaseFragment {

        @Override public String getPageName() { return "page"; }
        @Override protected void initView(View view) { }
        @Override protected int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public void onAction() { }
    }

    @Test
    public void switchesBetweenLoadingErrorAndContent() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PageFragment page = new PageFragment();
        // commitNow attaches the fragment synchronously, so rootView and its loading view exist on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        CommonLoadingView loading = page.rootView.getLoadingView();
        View grid = loading.findViewById(R.id.viewLoadingNineGrid);
        TextView message = loading.findViewById(R.id.tvErrorMsg);

        page.showLoading(CommonLoadingView.MODE_LOADING);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Nine 300 ms steps a round: the error comes halfway through the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2550));
        // Switching mode partway through the animation hides the grid and puts the network hint in
        // the error text.
        page.showLoading(CommonLoadingView.MODE_NETWORK_ERROR);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(activity.getString(R.string.common_loading_check_network_hint), message.getText().toString());
        // Resets the invalidation flag, so the next check sees only redraws from the following 500
        // ms.
        shadowOf(grid).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shadowOf(grid).wasInvalidated()); // the animation stays stopped

        // Content mode hides the whole loading view and shows the content container.
        page.showContent();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, page.rootView.findViewById(R.id.flContentContainer).getVisibility());
    }
}
