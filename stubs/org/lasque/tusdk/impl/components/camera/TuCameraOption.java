package org.lasque.tusdk.impl.components.camera;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public class TuCameraOption {
    private boolean displayAlbumPoster;
    private boolean saveToAlbum;

    public void setDisplayAlbumPoster(boolean display) {
        displayAlbumPoster = display;
    }

    public void setSaveToAlbum(boolean save) {
        saveToAlbum = save;
    }

    public TuCameraFragment fragment() {
        return new TuCameraFragment();
    }
}
