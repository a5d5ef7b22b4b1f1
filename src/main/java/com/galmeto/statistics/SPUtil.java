/*
 * Keeps the statistics settings in one private SharedPreferences file behind a singleton that init
 * must create before getInstance returns anything but null. The record counter is read into an
 * AtomicInteger once, when the instance is made, and callers change it through getCounter.
 * setCount writes both that counter and the stored value. The debug flag and the request time and
 * result are read from and written to the preferences directly, and apply() makes each write
 * visible to the getters at once.
 */
package com.galmeto.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The statistics settings kept in SharedPreferences: the record counter, the server debug mode,
 * and the time and result of the last upload-permission request.
 */
public class SPUtil {
    private static final String PREFS_NAME = "statistics_settings";
    private static SPUtil instance;

    private final SharedPreferences prefs;
    private final AtomicInteger counter;

    private SPUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        counter = new AtomicInteger(prefs.getInt("count", 0));
    }

    /**
     * Synchronized so that concurrent first calls make a single instance; later calls are ignored
     * and keep the first Context's preferences.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SPUtil(context);
        }
    }

    public static SPUtil getInstance() {
        return instance;
    }

    /**
     * Changes made through the returned counter stay in memory; only setCount stores a value for
     * the next start.
     */
    public AtomicInteger getCounter() {
        return counter;
    }

    public void setCount(int count) {
        counter.set(count);
        prefs.edit().putInt("count", count).apply();
    }

    public boolean isDebug() {
        return prefs.getBoolean("debug", false);
    }

    public void setDebug(boolean debug) {
        prefs.edit().putBoolean("debug", debug).apply();
    }

    public long getRequestTime() {
        return prefs.getLong("request_time", 0);
    }

    public void setRequestTime(long time) {
        prefs.edit().putLong("request_time", time).apply();
    }

    public long getRequestResult() {
        return prefs.getLong("request_result", 0);
    }

    public void setRequestResult(long result) {
        prefs.edit().putLong("request_result", result).apply();
    }
}
