package org.lasque.tusdk.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public class BitmapHelper {
    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    public static Bitmap getBitmap(File file, boolean mutable) {
        Bitmap bitmap = getBitmap(file);
        return bitmap != null && mutable && !bitmap.isMutable() ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
    }
}
