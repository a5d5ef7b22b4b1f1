package com.galmeto.meshow.dynamic;

import static com.galmeto.meshow.main.MainTestSupport.clickText;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galmeto.kkregion2.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The users of the server stand-in's data that the dynamic tests log in as (MainTestSupport.login),
 * and the user's steps in the publish dialog.
 */
public final class DynamicTestSupport {

    public static final long LILY = 10000001L;
    public static final long MAX = 10000002L;

    /** Puts pictures (PNG, one colour) of these names in the app's Pictures folder, which the album lists. */
    public static void putPictures(Context context, String... names) throws Exception {
        for (String name : names) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * In the shown publish dialog: taps the add cell, ticks the pictures in the album, types the
     * text and taps Publish, which it returns.
     */
    public static View publish(String text, String... pictures) {
        View content = pick(pictures);
        ((EditText) content.findViewById(R.id.kk_dynamic_content)).getText().append(text);
        View button = content.findViewById(R.id.right_bt_text);
        button.performClick();
        return button;
    }

    /** In the shown publish dialog: taps the add cell and ticks the pictures in the album; returns the dialog's content. */
    public static View pick(String... pictures) {
        View content = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.kk_dynamic_multi_grid) != null) content = dialog.getWindow().getDecorView();
        }
        GridView grid = content.findViewById(R.id.kk_dynamic_multi_grid);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        Dialog album = ShadowDialog.getLatestDialog();
        for (String picture : pictures) {
            clickText(album.getWindow().getDecorView(), picture);
        }
        clickText(album.getWindow().getDecorView(), "OK");
        waitFor(() -> grid.getAdapter().getCount() == pictures.length + 1);
        return content;
    }
}
