package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.widget.Toast;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public class CameraHelper {
    /** The stand-in has no camera: it says so and returns true. */
    public static boolean showAlertIfNotSupportCamera(Context context) {
        Toast.makeText(context, "No camera", Toast.LENGTH_SHORT).show();
        return true;
    }
}
