package com.galmeto.engine.render;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the app's GL render surface of the live engine (a renderer is not rebuilt here):
 * a plain SurfaceView that the stand-in RTC engine hands out as the local video view.
 */
public class KkGLSurfaceView extends SurfaceView {

    public KkGLSurfaceView(Context context) {
        super(context);
    }
}
