package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public class TuSdkGeeV1 {
    private static Activity lastActivity;

    public static TuAlbumMultipleComponent albumMultipleCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate, int maxSelection) {
        lastActivity = activity;
        return new TuAlbumMultipleComponent(activity, delegate, maxSelection);
    }

    public static TuEditMultipleComponent editMultipleCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
        lastActivity = activity;
        return new TuEditMultipleComponent(activity, delegate);
    }

    /** Continues the flow of the fragment's component, in the activity that flow runs in. */
    public static TuEditMultipleComponent editMultipleCommponent(TuFragment fragment, TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuEditMultipleComponent(lastActivity, delegate);
    }
}
