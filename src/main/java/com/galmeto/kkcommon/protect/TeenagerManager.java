package com.galmeto.kkcommon.protect;

import com.galmeto.kkcommon.db.ConfigMapDatabase;

/**
 * Teenager mode: while it is on, the app shows only the teenager channel and locks the profile.
 */
public class TeenagerManager {
    private static final String KEY = "teenager_mode";

    /** A part of a screen that changes with teenager mode. */
    public interface TeenagerState {
    }

    public static boolean isTeenagerMode() {
        return "1".equals(ConfigMapDatabase.getInstance().getValue(KEY));
    }

    public static void setTeenagerMode(boolean on) {
        if (on) ConfigMapDatabase.getInstance().put(KEY, "1");
        else ConfigMapDatabase.getInstance().remove(KEY);
    }
}
