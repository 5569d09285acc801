/*
 * Starts the ThemesServer stub before each test and drives the app's presenters, loaders, parser,
 * downloader and application callbacks against it. await polls the main looper until a callback
 * sets a result field. Each helper clears its result fields before a request, so await cannot stop
 * on a value left over from an earlier call. The error test stops the server and restarts it at
 * the end for the tests that follow.
 */
package com.dalneno.telecom.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.signature.ObjectKey;
import com.dalneno.http.HttpManager;
import com.dalneno.http.core.HttpResponse;
import com.dalneno.http.util.RequestStats;
import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.widget.Loader;
import com.dalneno.telecom.model.ContactInfo;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.network.theme.VideoItemRequest;
import com.dalneno.telecom.presenter.ContactListContract;
import com.dalneno.telecom.presenter.ContactListPresenter;
import com.dalneno.telecom.presenter.VideoContract;
import com.dalneno.telecom.presenter.VideoPresenter;
import com.dalneno.telecom.ui.main.MainTabsTest;
import com.dalneno.telecom.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import themes.ThemesServer;

/** The app's requests against the themes server stub, through the app's own presenters and loaders. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    /**
     * The cast holds because the test application is the app's own AppApplication, so its onCreate
     * has already run.
     */
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
    private List<VideoItem> videos;
    private List<ContactInfo> categories;
    private ErrorInfo error;
    /** The presenters hold their view weakly: the test keeps it. */
    private Object view;

    @Before
    public void startServer() throws Exception {
        ThemesServer.start();
    }

    /**
     * Polls the condition for up to 30 seconds, idling the main looper before each 10 ms sleep so
     * posted callbacks can set the fields it checks.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the videos, or null after an error, in which case the error is left in error.
     */
    private List<VideoItem> load(Loader<VideoItem> loader, int page, int sortType) throws Exception {
        videos = null;
        error = null;
        VideoPresenter presenter = new VideoPresenter(app, loader);
        VideoContract.VideoCallback<List<VideoItem>> callback = new VideoContract.VideoCallback<List<VideoItem>>() {
            public void onSuccess(List<VideoItem> data) { videos = data; }
            public void onError(ErrorInfo e) { error = e; }
        };
        view = callback;
        presenter.attachView(callback);
        Bundle params = new Bundle();
        // Paging and filter parameters: 20 items a page, the page index, two tag ids and the sort
        // type.
        params.putInt("PageSize", 20);
        params.putInt("PageIndex", page);
        params.putString("TagIds", "165371,165368");
        params.putInt("SortType", sortType);
        presenter.loadVideos(params);
        await(() -> videos != null || error != null);
        return videos;
    }

    @Test
    public void videosComeWithTheirUrlDecryptedAndFieldsMapped() throws Exception {
        List<VideoItem> page = load(new VideoItemRequest(), 1, 1);
        VideoItem top = page.get(0);
        assertEquals("30005", top.serverId);
        // DownloadUrl comes encrypted; decryptUrl gives the catalog's URL back.
        assertEquals("http://themes.example/media/call.mp4", top.downloadUrl);
        // The preview download URL is the same decrypted video URL.
        assertEquals(top.downloadUrl, top.previewDownloadUrl);
        assertEquals("http://themes.example/media/red.png", top.previewImg);
        assertEquals(9258, top.size);

        // A preview with nothing after its separator has no image.
        HttpResponse<List<VideoItem>> response = new HttpResponse<>();
        // Feeds raw JSON straight to the parser with no network step; previewImg comes from the
        // part of PreviewUrl after '|', and an empty part gives an empty string rather than null.
        new ResponseParser(app).dispatch(response, "{\"ResList\":[{\"PreviewUrl\":\"http://themes.example/media/call.mp4|\"}]}", 4079);
        assertEquals("", response.getData().get(0).previewImg);
    }

    @Test
    public void categoriesComeWithTheirTags() throws Exception {
        ContactListPresenter presenter = new ContactListPresenter(app);
        ContactListContract.ContactListCallback<List<ContactInfo>> callback = new ContactListContract.ContactListCallback<List<ContactInfo>>() {
            public void onSuccess(List<ContactInfo> data) { categories = data; }
            public void onError(ErrorInfo e) { error = e; }
        };
        view = callback;
        presenter.attachView(callback);
        presenter.loadList();
        await(() -> categories != null || error != null);
        // The stub returns four categories, each with two tags, and every tag's extra holds its
        // own category's key.
        assertEquals(4, categories.size());
        assertEquals("Cool", categories.get(0).title);
        assertEquals("165371", categories.get(0).getMembers().get(0).key);
        for (ContactInfo category : categories) {
            assertEquals(2, category.getMembers().size());
            for (ContactInfo.Member tag : category.getMembers()) {
                assertEquals(category.key, tag.extra);
            }
        }
    }

    @Test
    public void failedRequestsReachTheErrorPath() throws Exception {
        // An action the stub does not serve comes back as 404, and the presenter hands that code
        // to onError.
        assertNull(load(new RemoteListLoader<VideoItem>("http://themes.example/action.ashx/themeaction/9999"), 1, 1));
        assertEquals(404, error.code);
        // With the server stopped the request cannot connect and gives the client's connect error
        // code; the server is restarted afterwards for the tests that follow.
        MainTabsTest.serverDown();
        assertNull(load(new VideoItemRequest(), 1, 1));
        assertEquals(RequestStats.ERROR_CODE_CONNECT, error.code);
        ThemesServer.start();
    }

    private final List<Long> progress = new ArrayList<>();
    private File saved;
    private String failure;

    /**
     * Clears the result fields, downloads one item by id and URL, and waits for success or
     * failure.
     */
    private void download(String id, String url) throws Exception {
        progress.clear();
        saved = null;
        failure = null;
        VideoItem item = new VideoItem();
        item.serverId = id;
        item.downloadUrl = url;
        new VideoDownloader().download(app, item, new VideoDownloader.DownloadListener() {
            public void onSuccess(File file) { saved = file; }
            public void onProgress(long done, long total) { progress.add(done); }
            // String.valueOf turns a null message into "null", so a failure is still seen when no
            // message comes with it.
            public void onError(String message) { failure = String.valueOf(message); }
        });
        await(() -> saved != null || failure != null);
    }

    @Test
    public void downloaderSavesTheVideoOnceAndReportsProgress() throws Exception {
        File target = new File(StoragePaths.VIDEO, "30001.mp4");
        target.getParentFile().mkdirs();
        // Deleted first so the first download really fetches; 9258 bytes is the size of the file
        // the stub serves, and the last progress report must equal it.
        target.delete();
        download("30001", "http://themes.example/media/call.mp4");
        assertEquals(target, saved);
        assertEquals(9258, target.length());
        assertEquals(Long.valueOf(9258), progress.get(progress.size() - 1));
        // The file now exists, so the same id is served from disk: the same File comes back with
        // no progress reports.
        download("30001", "http://themes.example/media/call.mp4");
        assertEquals(target, saved);
        assertTrue(progress.isEmpty());

        // A URL the stub does not serve fails and leaves no file under that id.
        download("30002", "http://themes.example/media/missing.mp4");
        assertNotNull(failure);
        assertFalse(new File(StoragePaths.VIDEO, "30002.mp4").exists());
    }

    /**
     * Reaches Glide's private memory cache by reflection and puts one 10x10 bitmap in it, so a
     * later clear shows as size zero.
     */
    private MemoryCache cachedImage() {
        Glide glide = Glide.get(app);
        MemoryCache cache = ReflectionHelpers.getField(glide, "memoryCache");
        cache.put(new ObjectKey("cover"), BitmapResource.obtain(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), glide.getBitmapPool()));
        assertTrue(cache.getCurrentSize() > 0);
        return cache;
    }

    /**
     * True when a log line under the Analytics tag carries the given extra_msg value.
     */
    private static boolean logged(String extra) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("extra_msg=" + extra));
    }

    @Test
    public void applicationStartsAndTrimsMemory() {
        assertEquals("CN", HttpManager.getInstance().getChannel()); // the last step of onCreate's HTTP init
        MemoryCache cache = cachedImage();
        // Trimming at the UI-hidden level empties the memory cache and logs extra_msg=alert.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(0, cache.getCurrentSize());
        assertTrue(logged("alert"));
        // Refills the cache so the low-memory call has something to clear.
        cache = cachedImage();
        // onLowMemory empties the cache too and logs extra_msg=low.
        app.onLowMemory();
        assertEquals(0, cache.getCurrentSize());
        assertTrue(logged("low"));
    }
}
