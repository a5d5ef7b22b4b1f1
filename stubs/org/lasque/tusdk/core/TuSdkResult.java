package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.io.File;
import java.util.List;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * It has no UI: the album hands back the newest pictures of the app's Pictures folder, the editor
 * hands back the picture it was given, saved to a file, and there is no camera.
 */
public class TuSdkResult {
    public Bitmap image;
    public File imageFile;
    public ImageSqlInfo imageSqlInfo;
    public List<ImageSqlInfo> images;
}
