/*
 * Makes an audio file on disk usable as a ringtone, either the device default or a single
 * contact's. Both entry points go through resolveRingtoneUri, which finds the file's MediaStore
 * row by its path via findAudioId, or else inserts a new row marked as a ringtone, and returns a
 * content URI for it. setDefaultRingtone first asks isDefaultRingtone so it does not rewrite the
 * setting, then stores the URI with RingtoneManager. setContactRingtone writes the URI into that
 * contact's custom ringtone column.
 */
package com.dalneno.telecom.ringtone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * 铃声辅助类
 */
public class RingtoneHelper {
    /**
     * Sentinel for "no MediaStore row found"; looked-up row ids are compared against it.
     */
    public static final int NO_ID = -1;

    /** 设置默认铃声 */
    public void setDefaultRingtone(Context context, String fileName, String title) {
        // If the file is already the default, nothing is written; if resolveRingtoneUri returns
        // null, the setting is left as it was.
        if (isDefaultRingtone(context, fileName)) {
            Log.e("pdw", "has been the default ringtone");
            return;
        }
        Uri defaultRingtone = resolveRingtoneUri(context, fileName, title);
        if (defaultRingtone != null) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, defaultRingtone);
        }
    }

    /**
     * 设置联系人铃声
     * */
    public boolean setContactRingtone(Context context, long contactId, String fileName, String title) {
        // Starting at NO_ID means a missing file or failed insert returns false without touching
        // contacts.
        int result = NO_ID;
        Uri baseUri = resolveRingtoneUri(context, fileName, title);
        if (baseUri != null) {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, baseUri.toString());
            // The contact row is addressed by appending its id to the contacts URI, e.g. id 42
            // gives the contacts content URI ending in /42.
            Uri updateUri = Uri.withAppendedPath(uri, String.valueOf(contactId));
            // update returns the number of rows changed; zero rows makes the method return false.
            result = context.getContentResolver().update(updateUri, values, null, null);
            Log.e("pdw", "update custom ringtone: " + (result > 0 ? "success" : "fail"));
        }
        return result > 0;
    }

    private Uri resolveRingtoneUri(Context context, String fileName, String title) {
        Log.e("pdw", "ringpath:" + fileName);
        File file = new File(fileName);
        // A path with no file behind it yields null, which both callers treat as "do nothing".
        if (!file.exists()) {
            return null;
        }
        int id = findAudioId(context, fileName);
        // The MediaStore content URI is chosen from the file's absolute path, which decides
        // between internal and external storage.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        Uri baseUri = null;
        // An existing row is reused, so calling this twice for the same file does not insert a
        // second row.
        if (id != NO_ID) {
            baseUri = Uri.withAppendedPath(uri, String.valueOf(id));
            return baseUri;
        }
        // The new row is flagged as a ringtone only, not as notification, alarm or music.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // insert may return null, which callers handle the same way as a missing file.
        baseUri = context.getContentResolver().insert(uri, values);
        Log.e("pdw", "new baseUri for ringtone is : " + baseUri);
        return baseUri;
    }

    /** 根据地址查找音频资源id */
    private int findAudioId(Context context, String fileName) {
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(fileName);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{fileName}, null);
            // If several rows share the path, the first one's id is taken.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            // Any query failure is printed and reported as NO_ID, the same as no match.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return NO_ID;
    }

    /** 根据uri判断是否是默认的ringtone */
    private boolean isDefaultRingtone(Context context, String audioPath) {
        boolean result = false;
        int id = findAudioId(context, audioPath);
        // A file with no MediaStore row cannot match, so false is returned without asking
        // RingtoneManager.
        if (id != NO_ID) {
            Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(audioPath), String.valueOf(id));
            Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            // True if the URI is a generic default-ringtone URI or equals the URI the ringtone
            // setting currently points to.
            if (RingtoneManager.isDefault(uri) || uri.equals(defaultRingtoneUri)) {
                result = true;
            }
        }
        return result;
    }
}
