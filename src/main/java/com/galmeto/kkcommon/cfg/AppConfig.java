package com.galmeto.kkcommon.cfg;

import android.content.Context;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the app's remote config (MeshowAppConfig), read from its cache file on first use; the
 * server's answer is kept in that file and read into it (saveConfig).
 */
public class AppConfig {
    private static AppConfig instance;
    private MeshowAppConfig config;

    public static synchronized AppConfig getInstance() {
        if (instance == null) instance = new AppConfig();
        return instance;
    }

    public synchronized MeshowAppConfig getConfig() {
        if (config == null) config = new MeshowAppConfig(KKCommonApplication.getInstance());
        return config;
    }

    /** Keeps the server's config in the cache file and reads it into the config. */
    public synchronized void saveConfig(Context context, String configJson) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "meshow_config.txt"))) {
            out.write(configJson.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.warn("AppConfig", "config not kept: " + e);
        }
        getConfig().parseConfig(context, configJson);
    }
}
