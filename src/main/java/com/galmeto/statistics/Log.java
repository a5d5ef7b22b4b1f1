package com.galmeto.statistics;

/**
 * Logging for the statistics package: writes to android.util.Log only while debug logging is on
 * (the manifest's Debug_LOG flag, see StatService.init).
 */
public class Log {
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (debug) android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) android.util.Log.e(tag, msg);
    }
}
