package com.galmeto.meshow.util.widget;

import static com.galmeto.meshow.dynamic.DynamicTestSupport.LILY;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.kkregion2.R;
import com.galmeto.stubserver.DynamicApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PublishDialogTest {

    private static DynamicApi.News published(String content) {
        for (DynamicApi.News news : DynamicApi.getNews()) {
            if (content.equals(news.content)) return news;
        }
        return null;
    }

    @Test
    public void publishesAPicturePickedFromTheAlbum() throws Exception {
        MainTestSupport.login(LILY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sea.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PublishDialog dialog = new PublishDialog(activity).createDialog().show();
        dialog.openAlbum();
        waitFor(() -> dialog.adapter.getImageCount() == 1);
        dialog.contentEdit.setText("Sea today");
        dialog.contentEdit.getRootView().findViewById(R.id.right_bt_text).performClick();

        waitFor(() -> published("Sea today") != null);
        DynamicApi.News news = published("Sea today");
        assertEquals(LILY, news.userId);
        assertEquals(1, news.imageUrls.size());
        assertNotNull(DynamicApi.getFile(news.imageUrls.get(0)));
    }
}
