/*
 * Runs the apply flow behind ApplyProgressPopup against the themes server. The popup downloads the
 * chosen video into the video folder and stores it in the Room database. It extracts the audio to
 * the ring path, inserts that file into the media store, sets it as the ringtone of each selected
 * contact and writes one IncomeVideo record per contact. apply prepares ApplyState, deletes
 * earlier files and waits for the popup to close, while two SystemProvider instances answer the
 * media and contacts authorities. The tests check the success path, and check that download,
 * extraction and media-store failures leave no ringtones or records.
 */
package com.dalneno.telecom.ui.detail.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.VideoDao;
import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.ringtone.RingtoneSetter;
import com.dalneno.telecom.util.StoragePaths;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import themes.ThemesServer;

/** Applying a call show as the app does, with the content server and stand-in system providers. */
@RunWith(RobolectricTestRunner.class)
public class ApplyProgressPopupTest {

    /** The media provider (audio rows by path) or the contacts provider (custom ringtones). */
    public static class SystemProvider extends ContentProvider {
        /**
         * Insertion order gives each path its row id, the first insert being 1.
         */
        final List<String> paths = new ArrayList<>();
        /**
         * Keyed by the contact id at the end of the update URI, holding the custom ringtone URI
         * that was written.
         */
        public final Map<String, String> ringtones = new HashMap<>();
        /**
         * When set, every insert throws it, so the media store refuses the ring file.
         */
        RuntimeException refusal;
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "audio/mp4"; }
        public Uri insert(Uri uri, ContentValues values) {
            if (refusal != null) throw refusal;
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the list size after adding, so ids start at 1 and agree with query's index
            // plus one.
            return ContentUris.withAppendedId(uri, paths.size());
        }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID});
            // The first selection arg is taken as a file path; a known path gets its insert id
            // back, any other gets an empty cursor.
            if (paths.contains(args[0])) cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            return cursor;
        }
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            ringtones.put(uri.getLastPathSegment(), values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
            return 1;
        }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    private Activity activity;
    private SystemProvider media;
    private SystemProvider contacts;
    private VideoDao dao;

    @Before
    public void setUp() throws Exception {
        ThemesServer.start();
        // One instance per authority keeps media paths and contact ringtones apart.
        media = Robolectric.setupContentProvider(SystemProvider.class, MediaStore.AUTHORITY);
        contacts = Robolectric.setupContentProvider(SystemProvider.class, ContactsContract.AUTHORITY);
        // A bare Activity gives the popup a window and a decor view to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dao = LogDB.getInstance(activity).videoDao();
        offMain(() -> { LogDB.getInstance(activity).clearAllTables(); return null; });
    }

    private static <T> T offMain(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get(); // Room refuses the main thread
    }

    private VideoItem apply(String id, String url, boolean override, long... contactIds) throws Exception {
        // Deleting the video and ring files forces a fresh download and extraction instead of
        // reusing an earlier test's files.
        new File(StoragePaths.VIDEO).mkdirs();
        new File(StoragePaths.VIDEO, id + ".mp4").delete();
        VideoItem item = new VideoItem();
        item.serverId = id;
        item.downloadUrl = url;
        new File(item.getRingPath()).delete();
        ApplyState state = ApplyState.getInstance().setVideoItem(item).setOverride(override);
        // ApplyState is a singleton, so contacts from an earlier apply are cleared before this
        // one's are added.
        state.clearContactIds();
        for (long contactId : contactIds) state.addContactId(contactId);
        ShadowToast.reset();
        ApplyProgressPopup.create(activity, activity.getWindow().getDecorView());
        long end = System.currentTimeMillis() + 30000;
        // The popup keeps showing until the apply ends, whether it succeeds or fails; the loop
        // runs the looper and sleeps so background work can post back, and fails after 30 seconds.
        while (shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return item;
    }

    private String records() throws Exception {
        Map<Long, String> records = new TreeMap<>();
        for (IncomeVideo record : offMain(dao::getAllIncomeVideos)) records.put(record.contactId, record.videoServerId);
        return records.toString();
    }

    @Test
    public void appliesForContacts() throws Exception {
        List<Object> events = new ArrayList<>();
        // Records the type of each RxBus Event, so the refresh notice can be checked.
        RxBus.getInstance().observe(Event.class).subscribe(e -> events.add(e.type));

        VideoItem item = apply("30001", "http://themes.example/media/call.mp4", true, 11, 12);
        assertEquals(activity.getString(R.string.call_show_apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Event.EVENT_REFRESH_CURRENT_SHOW, events.get(0));
        // A finished apply clears the chosen video from ApplyState.
        assertFalse(ApplyState.getInstance().hasVideoItem());
        File video = new File(StoragePaths.VIDEO, "30001.mp4");
        // 9258 bytes is the full length of the served video, so the download is complete.
        assertEquals(9258, video.length());
        assertEquals(video.getAbsolutePath(), offMain(() -> dao.getVideoPage(0, 20)).get(0).path);
        Movie audio = MovieCreator.build(item.getRingPath());
        assertEquals(1, audio.getTracks().size());
        // soun is the MP4 handler type for audio, so the ring file holds one sound track and
        // nothing else.
        assertEquals("soun", audio.getTracks().get(0).getHandler());
        // The ring file is the first insert into the fresh media provider, so its row is 1.
        String ring = MediaStore.Audio.Media.getContentUriForPath(item.getRingPath()) + "/1";
        assertEquals(ring, contacts.ringtones.get("11"));
        assertEquals(ring, contacts.ringtones.get("12"));
        assertEquals("{11=30001, 12=30001}", records());
    }

    @Test
    public void downloadAndExtractionFailuresApplyNothing() throws Exception {
        String failed = activity.getString(R.string.call_show_apply_failed);
        apply("30002", "http://themes.example/media/missing.mp4", true, 11);
        assertNull(ShadowToast.getLatestToast()); // a failed download is only logged
        // The failed download leaves no video in the database.
        assertTrue(offMain(() -> dao.getVideoPage(0, 20)).isEmpty());

        // A picture served as the video: downloaded and stored, but it has no audio to extract.
        VideoItem item = apply("30004", "http://themes.example/media/red.png", true, 11);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(new File(item.getRingPath()).exists());
        // The picture is still stored as a video, yet no contact record was written.
        assertEquals("30004", offMain(() -> dao.getVideoPage(0, 20)).get(0).serverId);
        assertEquals("{}", records());
        assertTrue(media.paths.isEmpty());
        assertTrue(contacts.ringtones.isEmpty());
        // No default ringtone was set by either failed apply.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        // A video cut short in its audio: the failed extraction leaves no file to reuse.
        File cut = new File(activity.getCacheDir(), "cut.mp4");
        // The sample is read from the stubs folder relative to the working directory, and only its
        // first 4000 bytes are kept.
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(Paths.get("stubs/themes/media/call.mp4")), 4000));
        File ring = new File(activity.getCacheDir(), "cut.m4a");
        // RingtoneSetter is called directly so the return value and the cleanup can be checked
        // outside the popup.
        assertFalse(RingtoneSetter.getInstance().extractAudio(ring.getPath(), cut.getPath()));
        assertFalse(ring.exists());

        // The media store refusing the ring file fails the apply.
        media.refusal = new SecurityException("refused");
        // Applying as the default goes through the media insert, which now throws.
        apply("30001", "http://themes.example/media/call.mp4", true, ApplyState.CONTACT_ID_DEFAULT);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // A failed apply also clears the chosen video.
        assertFalse(ApplyState.getInstance().hasVideoItem());
    }
}
