package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * Holds the app's remote config (MeshowAppConfig), read from its cache file on first use.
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
}
