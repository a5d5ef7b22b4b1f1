package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.os.Environment;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * It has no UI: the album hands back the newest pictures of the app's Pictures folder, the editor
 * hands back the picture it was given, saved to a file, and there is no camera.
 */
public class TuAlbumMultipleComponent extends TuSdkComponent<TuAlbumMultipleComponent> {
    private final int maxSelection;
    private final Option option = new Option();

    public TuAlbumMultipleComponent(Activity activity, TuSdkComponentDelegate delegate, int maxSelection) {
        super(activity, delegate);
        this.maxSelection = maxSelection;
    }

    public Option componentOption() {
        return option;
    }

    /** Picks the newest pictures (png, jpg) of the app's Pictures folder, at most maxSelection. */
    @Override
    protected TuSdkResult makeResult() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.matches("(?i).*\\.(png|jpe?g)"));
        if (files == null || files.length == 0) return null;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        TuSdkResult result = new TuSdkResult();
        result.images = new ArrayList<>();
        for (int i = 0; i < files.length && i < maxSelection; i++) {
            ImageSqlInfo info = new ImageSqlInfo();
            info.path = files[i].getPath();
            result.images.add(info);
        }
        return result;
    }

    public static class Option {
        private final TuCameraOption cameraOption = new TuCameraOption();

        public TuCameraOption cameraOption() {
            return cameraOption;
        }
    }
}
