/*
 * Checks that SmsContentObserver fills an EditText with the code from the newest unread SMS of one
 * sender. The nested Inbox provider serves the sms authority from an in-memory SQLite table. Each
 * insert notifies the inbox URI, which wakes the observer registered on it, and the observer's
 * query, with its own selection and order, runs against that table. Of the four messages inserted,
 * the third is the newest one that is both unread and from the watched sender.
 */
package com.galmeto.bangim.frame.tlslibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsContentObserverTest {

    /** An SMS inbox: one table that the query's selection and order run against. */
    public static class Inbox extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each run starts with an empty inbox.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table sms (_id integer primary key, address text, read text, body text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads the single sms table, whatever SMS URI it was
            // made on.
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("sms", null, values);
            // Without this notification the registered observer would never run.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ContentValues sms(String address, String read, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("read", read);
        values.put("body", body);
        return values;
    }

    @Test
    public void theCodeOfTheNewestUnreadSmsFromTheSenderFillsTheField() {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText code = new EditText(activity);
        Uri inbox = Uri.parse("content://sms/inbox");
        // The observer is registered for the inbox URI and its descendants; its last argument is
        // the sender the expected code comes from.
        activity.getContentResolver().registerContentObserver(inbox, true, new SmsContentObserver(activity, code, "10690001"));

        activity.getContentResolver().insert(inbox, sms("10690001", "0", "Your code is 1111"));
        activity.getContentResolver().insert(inbox, sms("10690001", "1", "Your code is 2222"));
        // This body holds several numbers; the expected result takes the four-digit 4821, not
        // 567890 or 5.
        activity.getContentResolver().insert(inbox, sms("10690001", "0", "Code 4821, ref 567890, valid 5 min"));
        activity.getContentResolver().insert(inbox, sms("10690099", "0", "Other sender 9999"));
        // Draining the main looper lets the change notifications reach the observer before the
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4821", code.getText().toString());
    }
}
