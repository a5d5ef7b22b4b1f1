package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public class TuAlbumMultipleComponent extends TuSdkComponent<TuAlbumMultipleComponent> {
    private final int maxSelection;
    private final Option option = new Option();
    private final List<File> picked = new ArrayList<>();

    public TuAlbumMultipleComponent(Activity activity, TuSdkComponentDelegate delegate, int maxSelection) {
        super(activity, delegate);
        this.maxSelection = maxSelection;
    }

    public Option componentOption() {
        return option;
    }

    /**
     * Lists the pictures (png, jpg) of the app's Pictures folder, newest first, each with a box to
     * tick; "OK" hands back the ticked ones, at most maxSelection (none ticked: no result); leaving
     * the list picks nothing.
     */
    @Override
    public void showComponent() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.matches("(?i).*\\.(png|jpe?g)"));
        if (files == null) files = new File[0];
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        Dialog dialog = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        List<CheckBox> boxes = new ArrayList<>();
        for (File file : files) {
            CheckBox box = new CheckBox(activity);
            box.setText(file.getName());
            box.setTag(file);
            boxes.add(box);
            list.addView(box);
        }
        TextView ok = new TextView(activity);
        ok.setText("OK");
        ok.setPadding(24, 24, 24, 24);
        ok.setOnClickListener(v -> {
            for (CheckBox box : boxes) {
                if (box.isChecked() && picked.size() < maxSelection) picked.add((File) box.getTag());
            }
            dialog.dismiss();
            super.showComponent();
        });
        list.addView(ok);
        dialog.setContentView(list);
        dialog.show();
    }

    /** The picked pictures; none: no result. */
    @Override
    protected TuSdkResult makeResult() {
        if (picked.isEmpty()) return null;
        TuSdkResult result = new TuSdkResult();
        result.images = new ArrayList<>();
        for (File file : picked) {
            ImageSqlInfo info = new ImageSqlInfo();
            info.path = file.getPath();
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
