package org.lasque.tusdk.core.utils;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public class TLog {
    public static void d(String format, Object... args) {
        android.util.Log.d("TuSdk", String.format(format, args));
    }
}
