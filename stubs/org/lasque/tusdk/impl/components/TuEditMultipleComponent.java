package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.tusdk.FilterGroup;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.io.FileOutputStream;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public class TuEditMultipleComponent extends TuSdkComponent<TuEditMultipleComponent> {
    private final Option option = new Option();
    private Bitmap image;
    private ImageSqlInfo imageSqlInfo;
    private File tempFilePath;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public Option componentOption() {
        return option;
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
        this.imageSqlInfo = imageSqlInfo;
        return this;
    }

    public TuEditMultipleComponent setTempFilePath(File tempFilePath) {
        this.tempFilePath = tempFilePath;
        return this;
    }

    /** Saves the picture as given (no edits are made) to a JPEG file and returns its path. */
    @Override
    protected TuSdkResult makeResult() throws Exception {
        Bitmap bitmap = image;
        if (bitmap == null && imageSqlInfo != null) {
            bitmap = BitmapHelper.getBitmap(new File(imageSqlInfo.path));
        }
        if (bitmap == null) return null;
        File out = tempFilePath != null ? tempFilePath
                : File.createTempFile("tusdk_edit_", ".jpg", activity.getCacheDir());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        TuSdkResult result = new TuSdkResult();
        result.image = bitmap;
        result.imageFile = out;
        result.imageSqlInfo = new ImageSqlInfo();
        result.imageSqlInfo.path = out.getPath();
        return result;
    }

    public static class Option {
        private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();
        private final FilterOption filterOption = new FilterOption();
        private final CuterOption cuterOption = new CuterOption();

        public TuEditMultipleOption editMultipleOption() {
            return editMultipleOption;
        }

        public FilterOption editFilterOption() {
            return filterOption;
        }

        public CuterOption editCuterOption() {
            return cuterOption;
        }
    }

    public static class FilterOption {
        private FilterGroup filterGroup;

        public void setFilterGroup(FilterGroup filterGroup) {
            this.filterGroup = filterGroup;
        }
    }

    public static class CuterOption {
        private int ratioType;

        public void setRatioType(int ratioType) {
            this.ratioType = ratioType;
        }
    }
}
