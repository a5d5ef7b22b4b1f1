package com.galmeto.kkalphavideo.texture;

/**
 * Stand-in for the app's alpha-video renderer (a GL renderer is not rebuilt here): only how a
 * video is fitted to its view.
 */
public class VideoTextureSurfaceRenderer {

    public enum FitType {
        /** The whole video inside the view. */
        FIT_IN,
        /** The video fills the view, cut at its edges. */
        FIT_OUT
    }
}
