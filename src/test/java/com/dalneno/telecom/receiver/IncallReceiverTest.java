/*
 * Exercises the incoming-call overlay end to end. phoneState sets the shadow TelephonyManager's
 * call state and sends a phone-state broadcast, and the app answers by adding or removing an
 * overlay view in the window manager. setUp registers a contacts provider, gives every media
 * source a fixed duration, records each data source PlayerManager starts, and fills the Room
 * database with one contact video and one default video before going idle. ring waits on that
 * played list, so each test sees the caller info and video already loaded. The tests cover known
 * and unknown callers, the answer and hang-up buttons and the global switch.
 */
package com.dalneno.telecom.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.service.DaemonService;
import com.dalneno.telecom.util.CallShowPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** The call show overlay that a ringing phone-state broadcast brings up. */
@RunWith(RobolectricTestRunner.class)
public class IncallReceiverTest {

    /**
     * This is the only number the provider resolves; its name and id lookups compare the URI's
     * last path segment against it.
     */
    private static final String AMY = "13800000001";

    /** The contacts provider: AMY is contact 7, "Amy", with a photo; other numbers match nobody. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment picks the lookup: contacts for the photo, phone_lookup for
            // the display name, anything else for the contact id.
            String kind = uri.getPathSegments().get(0);
            boolean amy = AMY.equals(uri.getLastPathSegment());
            // Photo queries return the same three bytes for every contact.
            if ("contacts".equals(kind)) {
                MatrixCursor photo = new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
                photo.addRow(new Object[]{new byte[]{1, 2, 3}});
                return photo;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"phone_lookup".equals(kind)
                    ? ContactsContract.PhoneLookup.DISPLAY_NAME : ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
            // Only AMY gets a row; other numbers get an empty cursor, which is how they come out
            // as unmatched.
            if (amy) cursor.addRow(new Object[]{"phone_lookup".equals(kind) ? "Amy" : 7});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the player's start callback; ring polls it to know the video has started.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registering under the contacts authority routes the app's contact queries to this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Every source reports a 3000 ms duration and no preparation delay, so prepare completes
        // and the start callback fires.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The listener goes on the shared PlayerManager before each test, so starts feed this test
        // instance's played list.
        PlayerManager.getInstance(app).setStateListener(new PlayerManager.PlayerStateListener() {
            public void onPlayStarted(MediaPlayer p) { played.add(shadowOf(p).getDataSource()); }
            public void onBuffering(MediaPlayer p) { }
            public void onError(MediaPlayer p) { }
            public void onLoadFinished() { }
        });
        LogDB db = LogDB.getInstance(app);
        // Room refuses queries on the main thread, so the writes run on a worker; get() waits for
        // them and rethrows any failure.
        Executors.newSingleThreadExecutor().submit(() -> {
            db.clearAllTables();
            db.videoDao().insertVideo(video("s7", "/sdcard/amy.mp4"));
            db.videoDao().insertVideo(video("sd", "/sdcard/default.mp4"));
            // Contact id -1 is the default record, whose video plays for any caller who has no
            // record of their own.
            db.videoDao().insertIncomeVideos(IncomeVideo.create(7, "s7", "Amy"), IncomeVideo.create(-1, "sd", null));
        }).get();
        // Every test begins from idle, so its first ringing broadcast is a change of state.
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    private static VideoItem video(String serverId, String path) {
        VideoItem item = new VideoItem();
        item.serverId = serverId;
        item.path = path;
        return item;
    }

    private void phoneState(int state, String number) {
        // The call state is set before the broadcast, so whatever the app reads from
        // TelephonyManager agrees with the intent.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Advancing the main looper 600 ms lets delayed work from the receiver run, such as adding
        // or removing the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private List<View> overlays() {
        // The shadow window manager keeps the views added to it, and the overlay is the only one
        // expected there.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Rings with number and waits for the overlay's caller info and video. */
    private View ring(String number) throws InterruptedException {
        phoneState(TelephonyManager.CALL_STATE_RINGING, number);
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        // Caller info and video arrive from background work, so this loop polls in real time for
        // up to 10 seconds, advancing the main looper 100 ms on each pass so posted results land.
        for (long end = System.currentTimeMillis() + 10000; played.isEmpty(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return overlay;
    }

    private static String text(View overlay, int id) {
        TextView view = overlay.findViewById(id);
        // A hidden TextView reads as empty, so joined texts compare only what is visible.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void ringingShowsTheCallerAndTheirVideoAndStartsTheDaemon() throws Exception {
        View overlay = ring(AMY);
        assertEquals("Amy " + AMY, text(overlay, R.id.tvName) + " " + text(overlay, R.id.tvPhoneNum));
        // Contact 7's record wins over the default, so Amy's own video is the first one played.
        assertEquals(DataSource.toDataSource("/sdcard/amy.mp4"), played.get(0));
        BitmapDrawable avatar = (BitmapDrawable) ((android.widget.ImageView) overlay.findViewById(R.id.ivAvatar)).getDrawable();
        assertEquals(100, avatar.getBitmap().getWidth());
        // Start-up's keep-alive has run DaemonService; the ringing broadcast starts it again.
        for (int i = 0; i < 2; i++) {
            assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }

        // Answering (off-hook) takes the overlay down, just as idle does.
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void unknownAndBadNumbersPlayTheDefaultVideoAndIdleRemovesIt() throws Exception {
        View overlay = ring("13900000000");
        // Name and number joined give the number only once, so one of the two views is hidden or
        // empty for an unmatched caller.
        assertEquals("13900000000", text(overlay, R.id.tvName) + text(overlay, R.id.tvPhoneNum));
        assertEquals(DataSource.toDataSource("/sdcard/default.mp4"), played.get(0));
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(overlays().isEmpty());

        // From API 28 a ringing broadcast without the number is skipped; the one with it follows.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "");
        assertTrue(overlays().isEmpty());
        // Clearing the list makes ring wait for the next video rather than return at once on the
        // earlier entry.
        played.clear();
        overlay = ring("+86 private");
        // A number that is not all digits shows the unknown-number string, and the default video
        // still plays.
        assertEquals(app.getString(R.string.call_show_unknown_number), text(overlay, R.id.tvName));
        assertEquals(DataSource.toDataSource("/sdcard/default.mp4"), played.get(0));
    }

    /** Counts the platform's end-call requests. */
    @Implements(TelecomManager.class)
    public static class EndCall extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow itself; the test resets it to 0 before
         * counting.
         */
        static int calls;

        @Implementation
        @Override
        public boolean endCall() {
            calls++;
            return true;
        }
    }

    @Test
    @Config(shadows = EndCall.class)
    public void answerAndHangUpReachTheirSchemes() throws Exception {
        List<KeyEvent> keys = new ArrayList<>();
        // A dynamic proxy implements the session controller interface and records the KeyEvent
        // passed as the second argument of each sendMediaButton call.
        ISessionController session = (ISessionController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    if ("sendMediaButton".equals(method.getName())) keys.add((KeyEvent) args[1]);
                    Class<?> type = method.getReturnType();
                    // Primitive return types need a non-null value or unboxing would throw, so
                    // booleans get true, ints get 0 and anything else gets null.
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0 : null;
                });
        MediaController telecom = new MediaController(app, new MediaSession.Token(0, session));
        // This package name marks the controller as the telecom service's session, which is where
        // the answer button sends its key events.
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(telecom);

        View overlay = ring(AMY);
        overlay.findViewById(R.id.ivAnswer).performClick();
        // Two events, a headset-hook press and then its release, are what a wired headset button
        // produces.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());

        EndCall.calls = 0;
        overlay.findViewById(R.id.ivHangup).performClick();
        // Hang-up goes through TelecomManager.endCall, which the shadow counts exactly once.
        assertEquals(1, EndCall.calls);
        overlay.findViewById(R.id.ivClose).performClick();
        // The looper runs before the window manager is checked, as in phoneState, so any delayed
        // removal has taken place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void callShowSwitchedOffShowsNothing() {
        // The toggle relies on the switch starting on, as it does in the fresh application
        // Robolectric builds for each test.
        CallShowPrefs.toggleCallShowStatus(app);
        phoneState(TelephonyManager.CALL_STATE_RINGING, AMY);
        assertTrue(overlays().isEmpty());
        shadowOf(app).getNextStartedService(); // start-up's
        // With the switch off, the ringing broadcast starts no DaemonService.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
