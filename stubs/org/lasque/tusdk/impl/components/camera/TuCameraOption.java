package org.lasque.tusdk.impl.components.camera;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * It has no UI: the album hands back the newest pictures of the app's Pictures folder, the editor
 * hands back the picture it was given, saved to a file, and there is no camera.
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
