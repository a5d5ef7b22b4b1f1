package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.io.File;
import java.util.List;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public class TuSdkResult {
    public Bitmap image;
    public File imageFile;
    public ImageSqlInfo imageSqlInfo;
    public List<ImageSqlInfo> images;
}
