/*
 * Looks up contacts through the Android contacts provider: listing them, counting them, and
 * finding a name, photo or contact id for a phone number. The list and count read the phone-number
 * table, which has a row per number, and collapse rows by contact id so each contact appears once.
 * The per-number lookups take only the first match; their query errors are caught and printed, and
 * the default result is returned instead.
 */
package com.dalneno.telecom.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dalneno.telecom.model.Contact;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactHelper {

    /**
     * Rows here are phone numbers, so a contact with several numbers has several rows.
     */
    private static final Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    /**
     * selected is copied into every returned contact, so callers choose whether the list starts
     * all ticked or all unticked.
     */
    public static List<Contact> getContacts(Context context, boolean selected) {
        List<Contact> contacts = new ArrayList<>();
        // Tracks contact ids already added; only the first row seen for each contact is kept, so
        // its name and phone come from that row.
        Set<Long> ids = new HashSet<>();
        ContentResolver resolver = context.getContentResolver();
        String[] columns = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds
                .Phone.DISPLAY_NAME};
        // No sort order is passed, so which number a multi-number contact gets depends on the
        // provider's default row order.
        Cursor cursor = resolver.query(phoneUri, columns, null, null, null);
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                if (!ids.contains(id)) {
                    ids.add(id);
                    Contact contact = new Contact();
                    contact.id = id;
                    contact.name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    contact.phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contact.selected = selected;
                    contacts.add(contact);
                }
            }
            cursor.close();
        }
        return contacts;
    }

    /**
     * Counts distinct contacts that have at least one phone number, e.g. a contact with a mobile
     * and a work number counts once.
     */
    public static int countContacts(Context context) {
        Set<Long> ids = new HashSet<>();
        ContentResolver resolver = context.getContentResolver();
        String[] columns = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        Cursor cursor = resolver.query(phoneUri, columns, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                // Set.add already ignores duplicates, so this check only saves a call.
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            cursor.close();
        }
        return ids.size();
    }

    public static Bitmap getContactPhoto(Context context, String phone) {
        Bitmap bitmap = null;
        // Querying the phone filter URI with a null projection returns all columns, including
        // CONTACT_ID.
        Uri withAppendedPathUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phone);
        Cursor pCur = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            pCur = resolver.query(withAppendedPathUri, null, null, null, null);
            if (pCur != null && pCur.moveToFirst()) {
                // Only the first matching contact is used when several share the number.
                Long contactID = pCur.getLong(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
                // A contact without a photo gives a null stream, and decoding it yields a null
                // bitmap, which the method returns.
                bitmap = BitmapFactory.decodeStream(input);
                if (input != null) {
                    input.close();
                }
            }
        } catch (Exception e) {
            // Failures are printed, and the method returns whatever bitmap had been decoded before
            // the failure, or null.
            e.printStackTrace();
        } finally {
            if (pCur != null) {
                pCur.close();
            }
        }
        return bitmap;
    }

    public static String getContactName(Context context, String phone) {
        String contactName = null;
        Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        // appendPath encodes the number as a path segment, unlike the string concatenation used in
        // the photo and id lookups.
        uri = uri.buildUpon().appendPath(phone).build();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            String projection[] = {ContactsContract.PhoneLookup.DISPLAY_NAME};
            cursor = resolver.query(uri, projection, null, null, null);
            // No match leaves the name null, which is what callers get for unknown numbers.
            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactName;
    }

    /**
     * 通过电话号码获取contactId
     * @return 返回大于-1的id表示找到了对应的联系人
     */

    public static long getContactId(Context context, String phone) {
        // -1 is also what is returned when the query throws.
        long id = -1;
        Uri withAppendedPathUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phone);
        Cursor pCur = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            pCur = resolver.query(withAppendedPathUri, null, null, null, null);
            if (pCur != null && pCur.moveToFirst()) {
                id = pCur.getLong(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pCur != null) {
                pCur.close();
            }
        }
        return id;
    }
}
