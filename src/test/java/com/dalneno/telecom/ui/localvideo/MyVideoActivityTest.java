/*
 * Drives MyVideoActivity against the real database. Rows are seeded and checked on another thread
 * through offMain, while UI steps run on the test thread and waitFor pumps the main looper until
 * asynchronous loads land. The first test covers the list order, edit mode, the empty-selection
 * toast, select-all with the confirm popup, and a reload that finds nothing left, including the
 * stored income video. The second checks three things: a recreated activity keeps one list
 * fragment, selection stays with the data rather than the view holder, and a deletion still lets
 * the next page load in full.
 */
package com.dalneno.telecom.ui.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.VideoDao;
import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** My videos: the stored videos newest first, edit mode, select all and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    /**
     * Runs the call on a new thread and blocks for its result; a failure in the call comes back
     * wrapped in ExecutionException. The tests' DAO calls all go through here, off the test
     * thread.
     */
    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /**
     * The condition is checked before any wait, so one that already holds returns at once;
     * otherwise each round idles the main looper and sleeps 10 ms, and the assertion fails after
     * 10 seconds.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views exist on return, though data loaded on other threads may not be bound yet.
     */
    private static MyVideoActivity open() {
        return Robolectric.buildActivity(MyVideoActivity.class).setup().get();
    }

    @Test
    public void listsEditsAndDeletesStoredVideos() throws Exception {
        LogDB db = LogDB.getInstance(RuntimeEnvironment.getApplication());
        VideoDao dao = db.videoDao();
        offMain(() -> {
            db.clearAllTables();
            // Inserted out of order with downloadTime equal to the id, so a newest-first list must
            // read Video 3, Video 2, Video 1 regardless of insertion order.
            for (String id : new String[]{"1", "3", "2"}) {
                VideoItem item = new VideoItem();
                item.serverId = id;
                item.title = "Video " + id;
                item.path = "/videos/" + id + ".mp4";
                item.downloadTime = Long.parseLong(id);
                dao.insertVideo(item);
            }
            dao.insertIncomeVideos(IncomeVideo.create(7, "3", "Mum"));
            return null;
        });
        MyVideoActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Three laid-out children means every row is bound; the adapter's data is read only after
        // this.
        waitFor(() -> grid.getChildCount() == 3);
        LocalVideoGridAdapter adapter = (LocalVideoGridAdapter) grid.getAdapter();
        assertEquals("Video 3", adapter.getData().get(0).title);
        assertEquals("Video 1", adapter.getData().get(2).title);
        // Outside edit mode, the cards hide their checkboxes.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.cb_selected).getVisibility());

        TextView edit = activity.findViewById(R.id.tv_menu_edit);
        // The first click enters edit mode; from then on the same view acts as the delete button,
        // as its changed text shows.
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.cb_selected).getVisibility());
        assertEquals(activity.getString(R.string.common_delete), edit.getText().toString());

        // Delete with nothing selected only tells the user to select first.
        edit.performClick();
        assertEquals(activity.getString(R.string.my_video_delete_no_select_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        activity.findViewById(R.id.tv_menu_select_all).performClick();
        edit.performClick();
        // The confirm dialog is the latest popup window the application has shown, and clicking
        // its tv_confirm performs the delete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        // These checks run without idling the looper, so the adapter must empty within the click
        // itself; the stored rows are polled below because their removal may finish later.
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data_layout).getVisibility());
        // A BooleanSupplier cannot throw checked exceptions, so offMain's failure is rethrown as
        // an AssertionError; the seeded income video must be gone too.
        waitFor(() -> { try {
            return offMain(() -> dao.getVideoPage(0, 20).isEmpty() && dao.getAllIncomeVideos().isEmpty());
        } catch (Exception e) { throw new AssertionError(e); } });

        // A fresh activity reads the database again, showing the delete was stored and not only
        // removed from the adapter.
        MyVideoActivity reloaded = open();
        waitFor(() -> reloaded.findViewById(R.id.rl_no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) reloaded.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aDeletionKeepsTheNextPageWholeAndSelectionsStayWithTheirVideos() throws Exception {
        VideoDao dao = LogDB.getInstance(RuntimeEnvironment.getApplication()).videoDao();
        offMain(() -> {
            LogDB.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
            for (int i = 1; i <= 25; i++) {
                VideoItem item = new VideoItem();
                item.serverId = String.valueOf(i);
                // downloadTime 1..25 makes the newest-first order 25 down to 1; a first page of 20
                // ends at 6, leaving 5..1 for the next page.
                item.downloadTime = i;
                dao.insertVideo(item);
            }
            return null;
        });
        // recreate() destroys the activity and builds a new one from its saved state; the count
        // below requires a single LocalVideoFragment afterwards.
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().recreate().get();
        long fragments = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocalVideoFragment).count();
        assertEquals(1, fragments); // a recreated screen keeps one list
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // More than one child is enough, since only the first two positions are used before the
        // delete.
        waitFor(() -> grid.getChildCount() > 1);
        LocalVideoGridAdapter adapter = (LocalVideoGridAdapter) grid.getAdapter();
        TextView edit = activity.findViewById(R.id.tv_menu_edit);
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_selected)).setChecked(true);
        // The checked card's holder, bound again to an unselected video, leaves the first one selected.
        ((RecyclerView.Adapter) adapter).bindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 1);
        // The tick is checked on the VideoItem in the adapter's data, not on the checkbox, which
        // has just been rebound to another video.
        assertTrue(adapter.getData().get(0).selected);

        edit.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        // Video 25, the first card, was the only one selected, so 19 of the first page's 20 cards
        // remain.
        assertEquals(19, adapter.getItemCount());
        waitFor(() -> { try {
            // A page of 30 from the start covers all 24 remaining rows once the delete is stored.
            return offMain(() -> dao.getVideoPage(0, 30).size()) == 24;
        } catch (Exception e) { throw new AssertionError(e); } });
        // Reaching the end loads the next page. If that page were fetched as index 1 of 20 from
        // the 24 remaining rows, it would start at video 4 and return only 4 videos, leaving 23 in
        // total with video 5 skipped; the test requires all 24.
        grid.smoothScrollToPosition(18);
        // Advancing the looper's clock a second lets the smooth scroll's frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> adapter.getItemCount() == 24);
    }
}
