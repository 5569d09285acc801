/*
 * Tests the vertical video pager, opened on the second card of a list loaded from the local themes
 * server. It covers which page plays, tap to pause and resume, the sound switch, paging by fling,
 * recovery after a player error, setting a video as default with override and permissions, the
 * preview overlay and swipe-back closing. setUp resets the static EventBus, fetches the list with
 * VideoItemRequest and starts VerticalVideoListActivity at index 1. The helpers read
 * PlayerManager's private player and textureView fields by reflection, so they depend on those
 * field names and on the singleton already existing.
 */
package com.dalneno.telecom.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalneno.telecom.R;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.VideoDao;
import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.exoplayer.PlayerSettings;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.network.theme.VideoItemRequest;
import com.dalneno.telecom.perm.PermissionType;
import com.dalneno.telecom.scheme.CallSchemeAccept;
import com.dalneno.telecom.ui.detail.callshow.ApplyProgressPopupTest;
import com.dalneno.telecom.ui.detail.callshow.ApplyState;
import com.dalneno.telecom.util.CallShowPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import themes.ThemesServer;

/** The detail screen opened as a card tap opens it, with the Hot tab's first page from the content server. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ArrayList<VideoItem> videos;
    private VerticalVideoListActivity activity;
    private RecyclerView pages;

    @Before
    public void openSecondCard() throws Exception {
        // The server must be running before VideoItemRequest loads the list.
        ThemesServer.start();
        // The bus is a static singleton: earlier tests' activities would answer its events too.
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        // A 3000 ms duration with a 100 ms preparation delay means a player reaches STARTED only
        // after the main looper has run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        Bundle params = new Bundle();
        params.putInt("PageSize", 20);
        params.putInt("PageIndex", 1);
        params.putString("TagIds", "165371,165368");
        params.putInt("SortType", 1);
        // blockingFirst waits for the request on this thread; the result is copied into an
        // ArrayList because the parcelable list extra takes one.
        videos = new ArrayList<>(new VideoItemRequest().load(app, params).blockingFirst().data);
        Intent intent = new Intent(app, VerticalVideoListActivity.class)
                .putParcelableArrayListExtra("extra_data", videos).putExtra("extra_index", 1);
        activity = Robolectric.buildActivity(VerticalVideoListActivity.class, intent).setup().get();
        pages = activity.findViewById(R.id.recyclerView);
        // One second covers the 100 ms preparation and the start of playback.
        idle(1000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private VideoDetailView page(int position) {
        // Only pages laid out in the list are found; a position that is off screen gives null.
        return (VideoDetailView) pages.getLayoutManager().findViewByPosition(position);
    }

    private static MediaPlayer player() {
        // Passing null relies on the singleton having been created with a context earlier, by the
        // activity.
        return ReflectionHelpers.getField(PlayerManager.getInstance(null), "player");
    }

    private void assertPlaying(int position) {
        // assertSame checks that the page holds the very object from the test's list.
        assertSame(videos.get(position), page(position).getVideoInfo());
        assertEquals(State.STARTED, shadowOf(player()).getState());
        assertEquals(DataSource.toDataSource(videos.get(position).previewDownloadUrl), shadowOf(player()).getDataSource());
        // The shared player renders into this page's surface, which shows the texture view moved
        // to the current page.
        assertSame(page(position).findViewById(R.id.iv_videoplayer_video_surface),
                ReflectionHelpers.getField(PlayerManager.getInstance(null), "textureView"));
    }

    /** Nothing on the page takes the touch, so it reaches the list's gesture handler. */
    private void tap() {
        long now = SystemClock.uptimeMillis();
        // A 50 ms press at one point reads as a tap, and idling 400 ms passes the platform's 300
        // ms double-tap timeout, so two taps in a row are not merged.
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(400);
    }

    @Test
    public void playsTheTappedCardPausesOnTapSharesTheSoundAndPages() {
        assertPlaying(1);
        MediaPlayer first = player();
        tap();
        assertEquals(State.PAUSED, shadowOf(first).getState());
        tap();
        assertEquals(State.STARTED, shadowOf(first).getState());

        // The sound setting is stored in PlayerSettings, so it carries over to the next page's
        // player.
        page(1).findViewById(R.id.imgSoundSwitch).performClick();
        assertFalse(PlayerSettings.isSoundOn(app));
        assertEquals(0f, shadowOf(first).getLeftVolume(), 0f);

        // A positive y velocity scrolls forward, paging from position 1 to 2.
        pages.fling(0, 5000);
        idle(2000);
        // Paging releases the old player (END) and creates a new one, rather than switching the
        // source of the same player.
        assertEquals(State.END, shadowOf(first).getState());
        assertNotSame(first, player());
        assertPlaying(2);
        // Zero volume on the new player shows the muted setting persists across pages.
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0f);

        // After a playback error, a tap to play (the first one pauses) starts the video again.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        tap();
        // The first tap pauses and the second restarts playback of the same video.
        tap();
        assertPlaying(2);
    }

    @Test
    public void setAsDefaultWithOverrideAppliesTheVideo() throws Exception {
        // With every runtime permission granted, overlays allowed and the auto-start flag stored,
        // notification access is the only one left missing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        CallShowPrefs.setAutoStartPerm(app, true);
        // Its insert ids count from 1, which is why the ringtone URI below ends in /1.
        Robolectric.setupContentProvider(ApplyProgressPopupTest.SystemProvider.class, MediaStore.AUTHORITY);
        ApplyProgressPopupTest.SystemProvider contacts =
                Robolectric.setupContentProvider(ApplyProgressPopupTest.SystemProvider.class, ContactsContract.AUTHORITY);
        VideoDao dao = LogDB.getInstance(app).videoDao();
        Executors.newSingleThreadExecutor().submit(() -> {
            LogDB.getInstance(app).clearAllTables();
            // Contact 11 and the default (-1) both start on video 30009; afterwards contact 11
            // keeps it and only the default is replaced.
            dao.insertIncomeVideos(IncomeVideo.create(11, "30009", null), IncomeVideo.create(-1, "30009", null));
        }).get();
        ApplyState.getInstance().addContactId(7); // picked for an individual show that was not set

        // The reset makes the wait below end only on a toast from this apply.
        ShadowToast.reset();
        page(1).findViewById(R.id.tvSet).performClick();
        // The set popup's default option opens a second popup, which is again the latest popup
        // window.
        latestPopup().findViewById(R.id.tvDefault).performClick();
        // Idling 100 ms lets that second popup show before its override option is clicked.
        idle(100);
        latestPopup().findViewById(R.id.tvOverride).performClick();
        // Only notification access is missing: its guide has no dialog, and once it is granted
        // the chain applies.
        activity.findViewById(R.id.tvOpen).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionType.NOTI_ACCESS.ordinal(), guide.getIntExtra("permType", -1));
        // Listing the app's listener service in this secure setting makes notification access
        // count as granted when the guide returns.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, CallSchemeAccept.CallNotiReceiverService.class).flattenToString());
        // Even a cancelled result resumes the chain, which checks access again and then applies.
        shadowOf(activity).receiveResult(guide, Activity.RESULT_CANCELED, null);
        long end = System.currentTimeMillis() + 30000;
        // The apply downloads and extracts in the background, so the loop polls in real time,
        // running the looper on each pass, for up to 30 seconds.
        while (ShadowToast.getLatestToast() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
            Thread.sleep(10);
        }
        assertEquals(app.getString(R.string.call_show_apply_success), ShadowToast.getTextOfLatestToast());
        Map<Long, String> records = new TreeMap<>();
        for (IncomeVideo record : Executors.newSingleThreadExecutor().submit(dao::getAllIncomeVideos).get()) {
            records.put(record.contactId, record.videoServerId);
        }
        // TreeMap sorts by contact id, so the string is stable with -1 before 11.
        assertEquals("{-1=" + videos.get(1).serverId + ", 11=30009}", records.toString()); // the old default replaced
        // The default ringtone points at the media row inserted for the ring file, which is row 1
        // in the empty provider.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString()
                .endsWith(MediaStore.Audio.Media.getContentUriForPath(videos.get(1).getRingPath()).getPath() + "/1"));
        // Contacts with records now follow the default ringtone.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString(), contacts.ringtones.get("11"));
    }

    private View latestPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void previewShowsOverTheVideoBackHidesItAndSwipeBackCloses() {
        VideoDetailView page = page(1);
        CallShowPreviewView preview = page.findViewById(R.id.cspv_call_show_preview);
        // Preview hides the info layout with INVISIBLE, which keeps its space in the layout.
        page.findViewById(R.id.tvPreview).performClick();
        assertTrue(preview.isShowing());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.rl_info_layout).getVisibility());
        // While the preview shows, imgBack closes only the preview and leaves the activity open.
        page.findViewById(R.id.imgBack).performClick();
        assertFalse(preview.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_info_layout).getVisibility());
        assertFalse(activity.isFinishing());

        View swipeBack = activity.findViewById(R.id.swipeBackLayout);
        long now = SystemClock.uptimeMillis();
        // The drag goes down at x=10, moves to 40, then to half the width plus 10, and lifts
        // there, so the release lands past the middle of the layout.
        int[] xs = {10, 40, swipeBack.getWidth() / 2 + 10, swipeBack.getWidth() / 2 + 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            swipeBack.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, actions[i], xs[i], 100, 0));
        }
        // A release past half the width finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
