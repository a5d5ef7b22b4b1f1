package com.galmeto.kkcommon.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * Keeps the app's key-value settings (hint switches, QA flags, channel tests) across starts.
 */
public class ConfigMapDatabase {
    private static ConfigMapDatabase instance;
    private final SharedPreferences preferences;

    private ConfigMapDatabase(Context context) {
        preferences = context.getSharedPreferences("config_map", Context.MODE_PRIVATE);
    }

    /** The database of the running application (a new one when the application was made anew). */
    public static synchronized ConfigMapDatabase getInstance() {
        SharedPreferences current = KKCommonApplication.getInstance().getSharedPreferences("config_map", Context.MODE_PRIVATE);
        if (instance == null || instance.preferences != current) instance = new ConfigMapDatabase(KKCommonApplication.getInstance());
        return instance;
    }

    /** The value, or null when none is kept. */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        try {
            String value = getValue(key);
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The keys of every value kept. */
    public java.util.Set<String> getKeys() {
        return preferences.getAll().keySet();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
