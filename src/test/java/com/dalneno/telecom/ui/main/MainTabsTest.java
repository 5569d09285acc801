/*
 * Runs MainActivity against the ThemesServer stub, started before each test, and checks the hot,
 * latest and category tabs. The checks cover first pages, ordering, card taps, paging at the end
 * of a list, error mode with retry, and the category list screen. Tab pages are found as child
 * fragments of the activity's fragments, and every wait goes through await, which advances the
 * main looper until a condition holds. serverDown cuts the connection, and calling
 * ThemesServer.start() again restores it.
 */
package com.dalneno.telecom.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.http.HttpManager;
import com.dalneno.telecom.MainActivity;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.ui.catelist.ListActivityOfCategory;
import com.dalneno.telecom.ui.detail.VerticalVideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import themes.ThemesServer;

/** The home tabs and the category list against the themes server stub. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Each test sets this before calling page() or list(), since both read its fragment manager.
     */
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        ThemesServer.start();
    }

    /**
     * Between checks, the main looper's clock advances 10 ms and the thread sleeps 10 ms, so both
     * posted delays and network threads can progress; the wait fails with "timed out" after 30
     * seconds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Searches one level down, because the tab fragments are children of a top-level fragment; the
     * first match wins, and a missing tab fails with its class name.
     */
    private View page(Class<?> tab) {
        for (Fragment parent : main.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(fragment)) {
                    return fragment.getView();
                }
            }
        }
        throw new AssertionError(tab.getName());
    }

    private RecyclerView list(Class<?> tab) {
        // The category tab names its list cateRecyclerView; the other tabs use recyclerView.
        return page(tab).findViewById(tab == CategoryFragment.class ? R.id.cateRecyclerView : R.id.recyclerView);
    }

    private static void awaitCount(RecyclerView list, int count) throws Exception {
        await(() -> list.getAdapter().getItemCount() == count);
    }

    private static String text(RecyclerView list, int child) throws Exception {
        // Waits for the child to be laid out, not merely counted by the adapter, since getChildAt
        // returns null past the last child.
        await(() -> list.getChildCount() > child);
        return ((TextView) list.getChildAt(child).findViewById(R.id.tvName)).getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // The one-second idle lets the smooth scroll reach the last adapter position, which is
        // what triggers the next page in these tests.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tabsShowTheirFirstPageAndLoadTheNextAtTheEnd() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = list(HotFragment.class), latest = list(LatestFragment.class);
        RecyclerView categories = list(CategoryFragment.class);
        // The first pages hold 20 videos per tab and 4 categories.
        awaitCount(hot, 20);
        awaitCount(latest, 20);
        awaitCount(categories, 4);
        assertEquals("Hot 5", text(hot, 0)); // most viewed first
        // Latest is checked by serverId through the adapter rather than by the title shown.
        assertEquals("30007", ((GridAdapter) latest.getAdapter()).getItem(0).serverId); // newest first
        assertEquals("Cool", text(categories, 0));

        // A card opens the detail screen at that card with the loaded list.
        hot.getChildAt(1).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VerticalVideoListActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped child's position is sent as extra_index and the loaded items as extra_data,
        // so the detail screen opens at index 1 of the 20.
        assertEquals(1, detail.getIntExtra("extra_index", -1));
        List<VideoItem> data = detail.getParcelableArrayListExtra("extra_data");
        assertEquals(20, data.size());
        assertEquals("Pets 10", data.get(1).title);

        // Only reaching the end loads more; a total of 24 means the second page added the last 4.
        scrollToEnd(hot);
        awaitCount(hot, 24); // the tags carry 24 videos
        scrollToEnd(latest);
        awaitCount(latest, 24);
    }

    /** Points the proxy at a closed port; ThemesServer.start() points it back. */
    public static void serverDown() {
        System.setProperty("http.proxyPort", "9");
        // evictAll closes the idle pooled connections, so the next request opens a new one through
        // the changed proxy rather than reusing a live one.
        HttpManager.getInstance().getClient().connectionPool().evictAll();
    }

    @Test
    public void aServerErrorShowsTheErrorModeAndRetryReloads() throws Exception {
        // The server is unreachable before the activity starts, so every tab's first load fails.
        serverDown();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] tabs = {HotFragment.class, LatestFragment.class, CategoryFragment.class};
        for (Class<?> tab : tabs) {
            CommonLoadingView loading = page(tab).findViewById(R.id.loadingView);
            // A failed first load leaves each tab's loading view in MODE_NO_DATA.
            await(() -> loading.getMode() == CommonLoadingView.MODE_NO_DATA);
        }
        ThemesServer.start();
        for (Class<?> tab : tabs) {
            CommonLoadingView loading = page(tab).findViewById(R.id.loadingView);
            // The loading view's action button retries; success fills the list and hides the
            // loading view with MODE_GONE.
            loading.findViewById(R.id.btnAction).performClick();
            awaitCount(list(tab), tab == CategoryFragment.class ? 4 : 20);
            assertEquals(CommonLoadingView.MODE_GONE, loading.getMode());
        }

        // A failed next page, retried or scrolled to again, is added to the pages already shown.
        serverDown();
        // With the first pages already shown, a failed next page also switches the loading view to
        // MODE_NO_DATA.
        for (Class<?> tab : new Class<?>[]{HotFragment.class, LatestFragment.class}) {
            CommonLoadingView loading = page(tab).findViewById(R.id.loadingView);
            scrollToEnd(list(tab));
            await(() -> loading.getMode() == CommonLoadingView.MODE_NO_DATA);
        }
        ThemesServer.start();
        // Hot retries through the button and Latest by scrolling to the end again; both must reach
        // exactly 24, neither restarting at 20 nor adding a page twice.
        page(HotFragment.class).findViewById(R.id.loadingView).findViewById(R.id.btnAction).performClick();
        awaitCount(list(HotFragment.class), 24);
        RecyclerView latest = list(LatestFragment.class);
        // Scrolling to the top first makes the next scrollToEnd a real move to the end, rather
        // than no move from a list already there.
        latest.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(latest);
        awaitCount(latest, 24);
    }

    @Test
    public void aCategoryTapOpensTheCategoryListWithItsTagsAndVideos() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = list(CategoryFragment.class);
        awaitCount(categories, 4);
        // Called only for its wait: child 1 must be laid out before it is clicked.
        text(categories, 1);
        categories.getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tapped category's tags travel as a string array extra.
        assertArrayEquals(new String[]{"165368", "165369"}, intent.getStringArrayExtra("tags"));

        // Robolectric records started activities without launching them, so the captured intent is
        // passed to a new activity by hand.
        ListActivityOfCategory screen = Robolectric.buildActivity(ListActivityOfCategory.class, intent).setup().get();
        assertEquals("Cute", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView videos = screen.findViewById(R.id.recyclerView);
        awaitCount(videos, 14); // Pets and Cartoon videos, one short page
        assertEquals("Pets 10", text(videos, 0));
    }
}
