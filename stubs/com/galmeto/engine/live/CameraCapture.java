package com.galmeto.engine.live;

/**
 * Stand-in for the app's camera capture of the live engine (no camera here): only the preview
 * size choices that the date-song room asks for.
 */
public class CameraCapture {

    /** The aspect of the camera preview to capture. */
    public enum PreviewSizeType {
        PREVIEWSIZE1_1OR4_3
    }
}
