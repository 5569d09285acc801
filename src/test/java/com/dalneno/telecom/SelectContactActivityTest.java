/*
 * Drives SelectContactActivity over a stub contacts provider and a seeded LogDB. Phones feeds the
 * phone rows, setUp stores two call-show rows, and open() launches the activity and waits for the
 * list adapter, which the activity fills asynchronously. The first test covers sorting, letter
 * headers, the sidebar jump, selecting, clearing and confirming a selection. The second covers the
 * read-only mode, where rows show a stored show name or the default text and clicks check nothing.
 */
package com.dalneno.telecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.telecom.adapter.ContactListAdapter;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.model.Contact;
import com.dalneno.telecom.ui.detail.callshow.ApplyState;
import com.dalneno.telecom.view.LetterSidebar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** The contact list in selection mode and in the read-only "current call show" mode. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {

    /** Phone rows (contact id, number, name) of the contacts provider. */
    public static class Phones extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and order, so every query gets the same rows in this
         * insertion order; any sorting seen in the list is done by the app.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME});
            String[] names = {"Zoe", "张三", "110", "Amy", "Bob", "Cat", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jon"};
            // Contact ids run from 1 to 13 in array order, so Amy is id 4 and 张三 is id 2, the ids
            // the confirm step later expects; each number is 1380000 followed by the index.
            for (int i = 0; i < names.length; i++) cursor.addRow(new Object[]{i + 1, "1380000" + i, names[i]});
            // A second number for contact 1 (Zoe); the list still has 13 entries, so rows with the
            // same contact id collapse into one entry.
            cursor.addRow(new Object[]{1, "999", "Zoe"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Registers the stub under the contacts authority, so the activity's contact queries reach
        // Phones.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        LogDB db = LogDB.getInstance(RuntimeEnvironment.getApplication());
        // The database work runs on a separate thread and get() blocks until it ends, so both rows
        // exist before any activity starts; an exception inside resurfaces from get().
        Executors.newSingleThreadExecutor().submit(() -> {
            db.clearAllTables();
            // Contact 2 (张三) gets a named show; the row with id -1 has no name.
            db.videoDao().insertIncomeVideos(IncomeVideo.create(2, "v1", "Mine"), IncomeVideo.create(-1, "v2", null));
        }).get();
    }

    /**
     * Starts the activity with the showChecked extra (true in the selection test, false in the
     * read-only one) and returns its contact list once an adapter is attached.
     */
    private ListView open(boolean showChecked) throws Exception {
        SelectContactActivity activity = Robolectric.buildActivity(SelectContactActivity.class,
                new Intent().putExtra("showChecked", showChecked)).setup().get();
        ListView list = activity.findViewById(R.id.lvContact);
        // The adapter arrives after background loading, so the loop idles the main looper every 10
        // ms and fails after 10 seconds without one.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == null; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void selectsContactsByLetterAndConfirmsThem() throws Exception {
        ListView list = open(true);
        SelectContactActivity activity = (SelectContactActivity) list.getContext();
        ContactListAdapter adapter = (ContactListAdapter) list.getAdapter();
        assertEquals(13, adapter.getCount());
        Contact first = adapter.getItem(0), last = adapter.getItem(12);
        // Sorted by pinyin, with names that have no letter first under '#': 110 at 0, Amy at 1,
        // then B to J, 张三 as ZHANGSAN at 11 and Zoe last at 12.
        assertEquals("# 110 A AMY Z ZHANGSAN Z ZOE", String.join(" ", first.letter, first.pinyin,
                adapter.getItem(1).letter, adapter.getItem(1).pinyin, adapter.getItem(11).letter,
                adapter.getItem(11).pinyin, last.letter, last.pinyin));
        // A letter header shows only on the first row of its letter: 张三 opens Z and Zoe repeats
        // it.
        assertEquals(View.VISIBLE, adapter.getView(11, null, list).findViewById(R.id.tvLetter).getVisibility());
        assertEquals(View.GONE, adapter.getView(12, null, list).findViewById(R.id.tvLetter).getVisibility());

        // A touch on the sidebar's "E" cell shows the letter and moves the list to Eve.
        LetterSidebar sidebar = activity.findViewById(R.id.vLetterBar);
        sidebar.draw(new Canvas(Bitmap.createBitmap(sidebar.getWidth(), sidebar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The usable height is the sidebar's height minus 50 dp; 5.5/27 of it is the middle of the
        // sixth of 27 equal cells, which the assertion expects to be E.
        float eCell = (sidebar.getHeight() - 50 * activity.getResources().getDisplayMetrics().density) * 5.5f / 27;
        long now = SystemClock.uptimeMillis();
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, eCell, 0));
        assertEquals("E", ((TextView) activity.findViewById(R.id.tvCurrentLetter)).getText().toString());
        // The jump is posted, so the looper must idle before the first visible position changes; 5
        // is Eve in the order above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getFirstVisiblePosition());

        TextView confirm = activity.findViewById(R.id.tvConfirm);
        // Positions 1 and 11 are Amy and 张三, so the confirm text then carries the count 2.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 11, 0);
        assertEquals(activity.getString(R.string.select_contact_confirm, 2), confirm.getText().toString());
        assertTrue(adapter.getItem(11).checked);
        // Clicking the select menu item here clears both checks and hides the confirm button.
        activity.findViewById(R.id.tv_menu_select).performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        assertTrue(!adapter.getItem(1).checked && !adapter.getItem(11).checked);

        List<Integer> events = new ArrayList<>();
        // Subscribed only now, so the list records just the events of the final confirm.
        RxBus.getInstance().observe(Event.class).subscribe(e -> events.add(e.type));
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 11, 0);
        // Check boxes are visible in this mode, unlike the read-only mode below.
        assertEquals(View.VISIBLE, adapter.getView(1, null, list).findViewById(R.id.cbChecked).getVisibility());
        confirm.performClick();
        // Confirm stores the contact ids in click order, Amy (4) then 张三 (2), posts one selection
        // event and finishes the activity.
        assertEquals(Arrays.asList(4L, 2L), ApplyState.getInstance().getContactIds());
        assertEquals(Arrays.asList(Event.EVENT_SELECTED_CONTACT), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentCallShowListsStoredNamesOrTheDefault() throws Exception {
        ListView list = open(false);
        ContactListAdapter adapter = (ContactListAdapter) list.getAdapter();
        // Row 11 is 张三, contact 2, so it shows the name stored for that contact in setUp.
        View zhang = adapter.getView(11, null, list);
        assertEquals("张三", text(zhang, R.id.tvName));
        assertEquals("Mine", text(zhang, R.id.tvShowName));
        assertEquals(View.GONE, zhang.findViewById(R.id.cbChecked).getVisibility());
        // Row 0 (110, contact 3) has no stored row under its own id and shows the default text.
        assertEquals(list.getContext().getString(R.string.select_contact_show_default), text(adapter.getView(0, null, list), R.id.tvShowName));
        // A click in this mode leaves the row unchecked.
        list.performItemClick(null, 0, 0);
        assertTrue(!adapter.getItem(0).checked);
    }
}
