/*
 * Keeps analytics events in a local SQLite table and hands them out in batches. Callers set device
 * info once, add rows through insertStatistics, then read the oldest rows with queryStatistics.
 * That method returns the rows as one delimited string and fills a list with the first and last
 * id, and passing those ids to deleteRange removes that batch. The public methods share one
 * database handle opened in the constructor, and most of them reopen it if closeDatabase has
 * cleared it. Debug-only row counts and dumps go through runIfEnabled.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

public class StatisticsDBHelper  extends android.database.sqlite.SQLiteOpenHelper {

    /**
     * Version 3 is the schema onCreate builds, and onUpgrade brings version 1 and 2 files up to
     * it.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "user_statistics.db";

    /**
     * Shared handle for all queries; it is null only after closeDatabase, and the public query
     * methods reopen it before use.
     */
    private android.database.sqlite.SQLiteDatabase database;
    /**
     * deviceId, appId and versionCode are written into every row by insertStatistics, and they
     * stay null, 0 and 0 until setDeviceInfo runs.
     */
    private String deviceId;
    private int versionCode;
    private int appId;

    /**
     * Opening the writable database here runs onCreate or onUpgrade at once, so the schema is
     * ready before any insert.
     */
    public StatisticsDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        database = getWritableDatabase();
    }

    private static StatisticsDBHelper instance = null;

    /**
     * Creates the shared helper on first use; the Context from that first call is the one kept,
     * and later arguments are ignored.
     */
    public static StatisticsDBHelper getInstance(Context ctx) {

        if (instance == null) {
            instance = new StatisticsDBHelper(ctx);
        }

        return instance;
    }

    /**
     * COUNT(workid) counts only rows whose workid is not NULL. insertStatistics always stores at
     * least an empty string there, so all of its rows are counted. This reads the field without
     * reopening it, so it is called only after a caller has made sure the handle is open.
     */
    private void logRowCount() {
        Cursor cursor = database
                .rawQuery("SELECT COUNT(workid) FROM statistics_new", null);

        if(cursor != null)
        {
            cursor.moveToFirst();

            Log.d("xlg_statistic_db", "数据库count => " + cursor.getLong(0));
            cursor.close();
        }
    }


    /**
     * Deleting all rows and also resetting the autoincrement counter in sqlite_sequence makes the
     * next inserted id start again at 1, so the ids handed out by queryStatistics restart too.
     */
    public synchronized void clearStatistics() {
        if (database == null) {
            database = getWritableDatabase();
        }

        database.execSQL("DELETE FROM " + "statistics_new");
        database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'statistics_new'");
    }


    /**
     * Creates the full version-3 schema in one statement, so fresh installs skip onUpgrade; any
     * SQL error is printed and swallowed, leaving the table absent.
     */
    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {

        String str = "";
        try {
            str = "create table if not exists statistics_new(" +

                    "id INTEGER primary key autoincrement," +
                    "page TEXT," +
                    "action TEXT," +
                    "deviceid TEXT," +
                    "userid INTEGER," +
                    "sessionId TEXT," +
                    "isActive INTEGER," +
                    "remark TEXT," +
                    "issuetime TEXT," +
                    "appid INTEGER," +
                    "workid TEXT," +
                    "countId INTEGER," +
                    "roomid TEXT," +
                    "versioncode INTEGER);";

            db.execSQL(str);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Version 1 tables lack the last five columns and version 2 tables lack only countId, so each
     * branch adds just what is missing. Each branch runs in a transaction that rolls back entirely
     * if any ALTER throws, because setTransactionSuccessful is then not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("staticc_db", "===============>>newVersion" + newVersion+ "|oldVersion"+oldVersion);
        if (oldVersion == 1) {
            db.beginTransaction();

            try {
                db.execSQL("ALTER TABLE statistics_new ADD COLUMN appid INTEGER");
                db.execSQL("ALTER TABLE statistics_new ADD COLUMN workid TEXT");
                db.execSQL("ALTER TABLE statistics_new ADD COLUMN roomid TEXT");
                db.execSQL("ALTER TABLE statistics_new ADD COLUMN versioncode INTEGER");
                db.execSQL("ALTER TABLE statistics_new ADD COLUMN countId INTEGER");

                db.setTransactionSuccessful();

            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } else if (oldVersion == 2) {
            db.beginTransaction();

            try {
                db.execSQL("ALTER TABLE statistics_new ADD COLUMN countId INTEGER");

                db.setTransactionSuccessful();

            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }


    }


    /**
     * Returns null when the cursor has no such column, which queryStatistics then writes as the
     * text "null".
     */
    protected String getStringColumn(Cursor cursor, String columnName) {
        int column = cursor.getColumnIndex(columnName);

        if (column >= 0) {
            return cursor.getString(column);
        }

        return null;
    }

    /**
     * Returns -1 when the column is absent, so a missing id or appid shows up as -1 in the
     * serialised output.
     */
    protected int getIntColumn(Cursor cursor, String columnName) {
        int column = cursor.getColumnIndex(columnName);

        if (column >= 0) {
            return cursor.getInt(column);
        }

        return -1;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert, which insertStatistics turns
     * into false.
     */
    public long insertValues(ContentValues values) {
        if (database == null) {
            database = getWritableDatabase();
        }

        long rowid = database.insert("statistics_new", null, values);
        Log.i("staticc_db", "===============>>insert number" + rowid);

        return rowid;
    }

    /**
     * Normalises empty inputs before storing: a null or empty page or action becomes "0", while an
     * empty remark, workId or roomId becomes "". Returns false when the insert yields -1 or
     * anything throws, and true otherwise.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean insertStatistics(String curentActivityName, String actionName, String sessionId, int isActive,
                                         long userId, String times, String remark,String roomId, String workId,int countId) {
        try {
            Log.d("xlg_statistic_db", "insertStatistics workId => " + countId);
            ContentValues values = new ContentValues();

            if (curentActivityName == null || curentActivityName.equalsIgnoreCase("")) {
                values.put("page", "0");
            } else {
                values.put("page", curentActivityName);
            }

            if (actionName == null || actionName.equalsIgnoreCase("")) {
                values.put("action", "0");
            } else {
                values.put("action", actionName);
            }

            // Comes from setDeviceInfo, as do appid and versioncode below.
            values.put("deviceid", deviceId);

            values.put("userid", userId);

            values.put("sessionId", sessionId);

            values.put("isActive", isActive);

            if (remark == null || remark.equalsIgnoreCase("")) {
                values.put("remark", "");
            } else {
                values.put("remark", remark);
            }
            values.put("issuetime", times);
            values.put("appid", appId);
            if (!TextUtils.isEmpty(workId)) {
                values.put("workid", workId);
            } else {
                values.put("workid", "");
            }

            if (!TextUtils.isEmpty(roomId)) {
                values.put("roomid", roomId);
            } else {
                values.put("roomid", "");
            }

            values.put("versioncode", versionCode);
            values.put("countId", countId);

            long rowid = insertValues(values);

            if (rowid == -1) {
                Log.i("staticc_db", rowid + "");
                return false;
            } else {
                Log.i("staticc_db", "");
                return true;
            }

        } catch (Exception ex) {
            Log.e("staticc_db", ex.toString());
            return false;
        }
    }

    /**
     * Reads up to limitCount of the oldest rows by id and serialises each as fields joined by "|",
     * with ";" after each record. When rows are found, it appends the first and last id to
     * selectIds for a later deleteRange. With no rows it returns an empty string and leaves
     * selectIds alone, and on any exception it returns null.
     */
    public String queryStatistics(List<Integer> selectIds, int limitCount) {
        StringBuilder ret = new StringBuilder();
        Cursor cursor = null;
        try {
            if (database == null) {
                database = getWritableDatabase();
            }

            runIfEnabled(() -> {
                logRowCount();
            });

            // "limit 0,N" means offset 0 and at most N rows, so a limitCount of 50 returns up to
            // 50 rows in ascending id order.
            String sql = " SELECT * FROM statistics_new order by id asc limit 0,"
                    + limitCount;

            Log.d("xlg_statistic_db", "查询语句 => " + sql);

            cursor = database.rawQuery(sql, null);
            int count = 0;
            int start = 0;
            int end= 0;
            if (cursor != null && cursor.getCount() > 0) {
                boolean next = cursor.moveToFirst();
                if(next){
                    // start is read once from the first row, while end is overwritten on every row
                    // and so ends as the last id read.
                    start =  getIntColumn(cursor, "id");
                }

                while (next) {

                    end =  getIntColumn(cursor, "id");
                    count++;


                    ret.append((cursor.getColumnIndex("userid") >= 0 ? cursor.getLong(cursor.getColumnIndex("userid")) : -1L) + "|");
                    ret.append(getStringColumn(cursor, "deviceid") + "|");
                    ret.append(getStringColumn(cursor, "sessionId") + "|");
                    ret.append(getIntColumn(cursor, "isActive") + "|");
                    // The doubled "|" leaves an empty field after page, so each record carries one
                    // more field than the columns written.
                    ret.append(getStringColumn(cursor, "page") + "|" + "|");
                    ret.append(getStringColumn(cursor, "action") + "|");
                    ret.append(getStringColumn(cursor, "remark") + "|");
                    ret.append(getStringColumn(cursor, "issuetime") + "|");
                    ret.append(getIntColumn(cursor, "appid") + "|");
                    ret.append(getStringColumn(cursor, "workid") + "|");
                    ret.append(getStringColumn(cursor, "roomid") + "|");
                    ret.append(getIntColumn(cursor, "versioncode") + "|");
                    // The last field is the id reduced to six digits, so id 1234567 becomes
                    // 234567.
                    ret.append(end % 1000000);
                    // Rule.statInfoCallback receives the whole builder, earlier records included, before this
                    // record's ";" is added.
                    if (Rule.statInfoCallback != null) {
                        Rule.statInfoCallback.invoke(ret);
                    }
                    ret.append(";");

                    next = cursor.moveToNext();

                    Log.d("xlg_statistic_db", "select item workId => " + end);
                }

                // Because rows are read in ascending id order, the range from start to end covers
                // every row returned in this batch.
                selectIds.add(start);
                selectIds.add(end);

                Log.d("xlg_statistic_db", "保存 count => " + end);

                Log.i("xlg_statistic_db","select data count="+count+" start="+start+" end="+end);




            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        String retString = null;
        if(ret != null){
            retString = ret.toString();
        }else{
            retString = null;
        }

        // The lambda below needs an effectively final copy of the result.
        String finalRetString = retString;
        runIfEnabled(() -> {
            if(finalRetString != null){
                String[] array = finalRetString.split(";");

                for(String temp: array){
                    Log.d("xlg_statistic_db", "get data => " + temp);
                }
                Log.d("xlg_statistic_db", "==========================");

            }
        });

        return retString;
    }

    /**
     * A null runnable is ignored. It runs only when Log.isDebug() returns true, which also skips the
     * extra count query.
     */
    private void runIfEnabled(Runnable runnable) {
        if (runnable != null) {
            if (Log.isDebug()) {
                runnable.run();
            }
        }

    }

    /**
     * Deletes ids from start through end inclusive; the return value is always 0 and is not a row
     * count.
     */
    public int deleteRange(int start, int end) {
        Log.d("xlg_statistic_db", "delete data => " + "from " + start + " to " + end);

        if (database == null) {
            database = getWritableDatabase();
        }

        String where = "DELETE FROM statistics_new WHERE id >= " + start + " and id <= " + end;

        database.execSQL(where);
        runIfEnabled(() -> {
            logRowCount();
        });

        return 0;
    }


    /**
     * Clearing the field lets the next call to a public query method reopen the database through
     * getWritableDatabase.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Returns how many rows exist, capped at countLimit, so 120 rows with a limit of 100 gives
     * 100; the ordering does not affect the count. Returns 0 if the query fails.
     */
    public int countRows(int countLimit) {
        int count = 0;
        try {
            if (database == null) {
                database = getWritableDatabase();
            }
            String sql = " SELECT * FROM statistics_new order by issuetime desc limit 0,"
                    + countLimit;

            Cursor cursor = database.rawQuery(sql, null);

            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return count;
    }

    /**
     * Must be called before inserting, since insertStatistics reads these three fields for each
     * row.
     */
    public void setDeviceInfo(String deviceId, int appId,int versionCode){
        this.deviceId = deviceId;
        this.appId = appId;
        this.versionCode = versionCode;
    }

}
