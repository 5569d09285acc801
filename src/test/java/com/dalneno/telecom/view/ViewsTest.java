/*
 * Checks two views on a bare BaseActivity. HeaderView is shown to inflate a menu layout and pass
 * the clicked view's id to its listener. DividerGridItemDecoration is shown to reserve a 1-pixel
 * right and bottom offset on a grid item. The grid is measured and laid out by hand at 300 by 600,
 * so decorations are computed without a window.
 */
package com.dalneno.telecom.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The title bar's menu from a layout, and the grid divider's offsets. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    @Test
    public void menuFromALayoutReportsItsClicks() {
        HeaderView header = new HeaderView(activity);
        List<Integer> clicked = new ArrayList<>();
        // The listener receives an Integer id; collecting them shows exactly one click with the
        // menu item's id.
        header.setOnMenuClickListener(clicked::add);
        // The listener is set before the menu, so it must still reach menu views inflated
        // afterwards.
        header.setMenu(R.layout.view_my_video_menu);
        header.findViewById(R.id.tv_menu_edit).performClick();
        assertEquals(Collections.singletonList(R.id.tv_menu_edit), clicked);
    }

    @Test
    public void gridDividerReservesOffsetsBetweenItems() {
        RecyclerView grid = new RecyclerView(activity);
        // Three columns over 9 items of height 50 give three rows that fit in 600 pixels, so every
        // item is laid out.
        GridLayoutManager layout = new GridLayoutManager(activity, 3);
        grid.setLayoutManager(layout);
        grid.addItemDecoration(new DividerGridItemDecoration(activity));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 9; }
        });
        // The view is never attached to a window, so measure and layout are called directly.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);
        View first = grid.getChildAt(0);
        // The first item sits in the top-left corner and still gets 1 pixel on its right and
        // bottom, the sides that face its neighbours.
        assertEquals(1, layout.getRightDecorationWidth(first));
        assertEquals(1, layout.getBottomDecorationHeight(first));
    }
}
