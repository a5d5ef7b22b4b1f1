package com.galmeto.meshow.util.widget;

import static com.galmeto.meshow.dynamic.DynamicTestSupport.LILY;
import static com.galmeto.meshow.dynamic.DynamicTestSupport.pick;
import static com.galmeto.meshow.dynamic.DynamicTestSupport.publish;
import static com.galmeto.meshow.dynamic.DynamicTestSupport.putPictures;
import static com.galmeto.meshow.main.MainTestSupport.openHome;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.ShortCommentActivity;
import com.galmeto.meshow.dynamic.ShortCommentActivityTest;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.stubserver.DynamicApi;

import org.junit.Test;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PublishDialogTest {

    private static DynamicApi.News published(String content) {
        for (DynamicApi.News news : DynamicApi.getNews()) {
            if (content.equals(news.content)) return news;
        }
        return null;
    }

    @Test
    public void theTopicPagePublishesAPicturePickedInTheAlbumToItsTopic() throws Exception {
        HomeFragment home = openHome(LILY);
        putPictures(home.getActivity(), "sea.png", "hill.png");
        ShortCommentActivity page = ShortCommentActivityTest.openMorningTopic(home);
        page.findViewById(R.id.right_bt_text).performClick();

        // a text alone is not published: the dynamic wants a picture
        View button = publish("Sea today");
        assertFalse(button.isEnabled());
        Thread.sleep(500);
        assertNull(published("Sea today"));
        assertTrue(button.isShown());

        publish("", "sea.png", "hill.png");
        waitFor(() -> published("Sea today") != null);
        DynamicApi.News news = published("Sea today");
        assertEquals(LILY, news.userId);
        assertEquals("Morning", news.topic);
        assertEquals(2, news.imageUrls.size());
        assertNotNull(DynamicApi.getFile(news.imageUrls.get(0)));
        assertFalse(button.isShown());

        // the topic page, opened again, shows the dynamic with its two pictures
        ListView list = ShortCommentActivityTest.openMorningTopic(home).findViewById(R.id.list_view);
        int[] at = new int[1];
        waitFor(() -> {
            for (at[0] = 0; at[0] < list.getAdapter().getCount(); at[0]++) {
                Object item = list.getAdapter().getItem(at[0]);
                if (item instanceof DynamicItemT && ((DynamicItemT) item).news != null
                        && "Sea today".equals(((DynamicItemT) item).news.content)) return true;
            }
            return false;
        });
        list.setSelection(at[0]);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout pictures = (LinearLayout) ((LinearLayout) list.getChildAt(at[0] - list.getFirstVisiblePosition())).getChildAt(2);
        assertEquals(2, pictures.getChildCount());
        waitFor(() -> ((ImageView) pictures.getChildAt(0)).getDrawable() != null
                && ((ImageView) pictures.getChildAt(1)).getDrawable() != null && pictures.getChildAt(1).isShown());

        // a picture gone from the phone before its upload: the dynamic is not published, and the user is told
        putPictures(home.getActivity(), "lost.png");
        ShortCommentActivityTest.openMorningTopic(home).findViewById(R.id.right_bt_text).performClick();
        View content = pick("lost.png");
        GridView grid = content.findViewById(R.id.kk_dynamic_multi_grid);
        assertTrue(new File(((ImageSqlInfo) grid.getAdapter().getItem(0)).path).delete());
        ((EditText) content.findViewById(R.id.kk_dynamic_content)).getText().append("Lost today");
        content.findViewById(R.id.right_bt_text).performClick();
        waitFor(() -> home.getString(R.string.kk_dynamic_publish_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(published("Lost today"));
    }
}
