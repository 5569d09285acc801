/*
 * Seeds the database with 25 videos on a separate thread, then drives a VideoPresenter built with
 * a LocalVideoLoader and reads the result through a callback view. The main looper is pumped until
 * that callback delivers a page. The assertions fix both the page numbering and the order: a page
 * size of 20 with index 1 yields only the five oldest videos, newest first.
 */
package com.dalneno.telecom.ui.localvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.presenter.VideoContract;
import com.dalneno.telecom.presenter.VideoPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

/** My videos' pages, read from the database through the presenter as LocalVideoFragment does. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoLoaderTest {

    /**
     * Stays null until onSuccess runs on the main looper; the polling loop below watches it.
     */
    private List<VideoItem> page;
    /** The presenter holds its view weakly: the test keeps it. */
    private VideoContract.VideoCallback<List<VideoItem>> view;

    @Test
    public void pagesComeNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogDB db = LogDB.getInstance(app);
        // The seeding runs on its own thread, and get() blocks until it finishes, so the rows
        // exist before the presenter queries them; get() also rethrows any failure from the task.
        Executors.newSingleThreadExecutor().submit(() -> {
            db.clearAllTables();
            for (int i = 0; i < 25; i++) {
                VideoItem item = new VideoItem();
                item.serverId = String.valueOf(30001 + i);
                // Because 7 and 25 share no factor, (i * 7) % 25 hits each of 0..24 exactly once,
                // so the times are 1000..1024 in scrambled order; for example i = 0, 1, 2 give
                // 1000, 1007, 1014.
                item.downloadTime = 1000 + (i * 7) % 25; // stored out of order
                db.videoDao().insertVideo(item);
            }
        }).get();
        VideoPresenter presenter = new VideoPresenter(app, new LocalVideoLoader());
        view = new VideoContract.VideoCallback<List<VideoItem>>() {
            public void onSuccess(List<VideoItem> data) { page = data; }
            public void onError(ErrorInfo e) { throw new AssertionError(e.code); }
        };
        presenter.attachView(view);
        Bundle params = new Bundle();
        params.putInt("PageSize", 20);
        params.putInt("PageIndex", 1);
        presenter.loadVideos(params);
        // idle() runs whatever the loader has posted to the main looper; if no page arrives within
        // 30 seconds, the loop ends and page.size() fails on null.
        long end = System.currentTimeMillis() + 30000;
        while (page == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Newest first at 20 per page puts 1024..1005 on page 0, so page index 1 holds only 1004
        // down to 1000.
        assertEquals(5, page.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(1004 - i, page.get(i).downloadTime);
        }
    }
}
