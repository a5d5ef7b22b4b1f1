package com.galmeto.meshow.tusdk;

import org.lasque.tusdk.impl.components.camera.TuCameraOption;

/**
 * The app's settings of the image SDK's camera.
 */
public class KKCameraOptionUtil {
    /** Pictures taken are not saved to the phone's album. */
    public static void applyDefaults(TuCameraOption option) {
        option.setSaveToAlbum(false);
    }
}
