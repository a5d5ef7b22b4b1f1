/*
 * Watches for content changes and, on each one, looks up the newest unread inbox SMS from one
 * sender and writes a four-digit code from its body into an EditText. onChange runs the query
 * through the Activity and passes the message body to extractCode, which turns it into the code.
 * The three-argument constructor supplies the Activity, the field and the sender number that
 * onChange relies on.
 */
package com.galmeto.bangim.frame.tlslibrary.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContentObserver extends ContentObserver {
    private Activity     activity;
    private EditText     editText;
    /**
     * Holds the cursor from the latest onChange; each call replaces it.
     */
    private Cursor       cursor;
    private String       phoneNumber;

    public String extractCode(String content) {
        // The lookarounds reject a digit on either side, so only a standalone run of exactly four
        // digits matches; in "Code 1234, ref 56789" the five-digit group yields no match.
        Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
        Matcher m = continuousNumberPattern.matcher(content);
        String dynamicPassword = "";
        // Each find overwrites the result, so the last matching run wins; if nothing matches, the
        // empty string is returned.
        while (m.find()) {
            dynamicPassword = m.group();
        }
        return dynamicPassword;

    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Selects rows whose address equals phoneNumber and whose read value is "0", newest _id
        // first; managedQuery ties the cursor to the activity's lifecycle.
        cursor = activity.managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, " address=? and read=?", new String[]{phoneNumber, "0"}, "_id desc");
        if (cursor != null) {
            if (cursor.getCount() > 0 ){
                ContentValues values = new ContentValues();
                values.put("read", "1");
                // A fresh cursor sits before the first row, so this step lands on the newest
                // matching message.
                cursor.moveToNext();
                int smsBodyColumn = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(smsBodyColumn);
                // If the body has no four-digit run, the field is set to an empty string.
                editText.setText(extractCode(smsBody));

            }
        }
        /* 仅在 API 14 以下手动关闭游标 */
        if (cursor != null && Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }
    }

    protected SmsContentObserver() {
        // Passes no Handler and leaves activity, editText and phoneNumber unset.
        super(null);
    }

    /**
     * Fills editText with the code of the newest unread SMS from phoneNumber; onChange runs on the
     * main thread.
     */
    public SmsContentObserver(Activity activity, EditText editText, String phoneNumber) {
        super(new Handler(Looper.getMainLooper()));
        this.activity = activity;
        this.editText = editText;
        this.phoneNumber = phoneNumber;
    }
}
