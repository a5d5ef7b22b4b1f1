/*
 * Queues raw strings in a separate SQLite file, in a table named statistics with only an id and a
 * text column. insertStrings adds strings in one transaction, getStrings reads the oldest ones in
 * id order as StringItem pairs, and deleteById removes each one once the caller has handled it.
 * All methods share one handle opened in the constructor and reopened if it is null.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringDBHelper extends android.database.sqlite.SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "user_string.db";

    private SQLiteDatabase database;

    public StringDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        database = getWritableDatabase();
    }


    private static StringDBHelper instance = null;

    /**
     * Creates one shared instance on first use; only the Context from that first call is kept.
     */
    public static StringDBHelper getInstance(Context ctx) {

        if (instance == null) {
            instance = new StringDBHelper(ctx);
        }

        return instance;
    }


    /**
     * Returns up to limitCount items, oldest id first; it returns an empty list when nothing is
     * stored and null if anything throws. Rows with empty text are skipped but not deleted, so
     * they stay in the table and still use slots in each limit.
     */
    public List<StringItem> getStrings(int limitCount)  {
        Cursor cursor = null;
        List<StringItem> list = new ArrayList<>();
        try {
            if (database == null) {
                database = getWritableDatabase();
            }

            String sql = " SELECT * FROM statistics order by id asc limit 0,"
                    + limitCount;
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                boolean next = cursor.moveToFirst();
                while (next) {

                    String text =  getStringColumn(cursor, "str");
                    int id =  getIntColumn(cursor, "id");
                    if(!TextUtils.isEmpty(text)){
                        list.add(new StringItem(id, text));
                    }


                    next = cursor.moveToNext();


                }


            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }


        return list;
    }




    @Override
    public void onCreate(SQLiteDatabase db) {

        String str = "";
        try {
            str = "create table if not exists statistics(" +

                    "id INTEGER primary key autoincrement," +
                    "str TEXT);";
            db.execSQL(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    protected String getStringColumn(Cursor cursor, String columnName) {
        int column = cursor.getColumnIndex(columnName);

        if (column >= 0) {
            return cursor.getString(column);
        }

        return null;
    }

    protected int getIntColumn(Cursor cursor, String columnName) {
        int column = cursor.getColumnIndex(columnName);

        if (column >= 0) {
            return cursor.getInt(column);
        }

        return -1;
    }

    /**
     * A null or empty array returns true without touching the database, and null elements are
     * skipped. All inserts share one transaction: if any throws, setTransactionSuccessful is not
     * reached, endTransaction in the finally block rolls back every insert, and false is returned.
     */
    public boolean insertStrings(String... text) {

        if(text == null || text.length == 0){
            return true;
        }

        try {

            if (database == null) {
                database = getWritableDatabase();
            }

            database.beginTransaction();

            for(int i = 0; i < text.length; i++){
                String str = text[i];

                if(str != null){
                    ContentValues values = new ContentValues();
                    values.put("str", str);
                    database.insert("statistics", null, values);
                }
            }


            database.setTransactionSuccessful();

            return true;
        } catch (Exception ex) {
            return false;
        }finally {
            if (database != null) {
                database.endTransaction();
            }


        }

    }

    /**
     * Removes one row by the id taken from StringItem.itemId.
     */
    public void deleteById(int id) {
        if (database == null) {
            database = getWritableDatabase();
        }

        String where = "DELETE FROM statistics where id=" + id;

        database.execSQL(where);
    }

    /**
     * Pairs the text with its row id so the caller can delete the row after use.
     */
    static class StringItem{
        int itemId;
        String text;

        public StringItem(int itemId, String text) {
            this.itemId = itemId;
            this.text = text;
        }
    }

}
