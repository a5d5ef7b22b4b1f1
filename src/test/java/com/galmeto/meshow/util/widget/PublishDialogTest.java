package com.galmeto.meshow.util.widget;

import static com.galmeto.meshow.dynamic.DynamicTestSupport.LILY;
import static com.galmeto.meshow.dynamic.DynamicTestSupport.publish;
import static com.galmeto.meshow.dynamic.DynamicTestSupport.putPictures;
import static com.galmeto.meshow.main.MainTestSupport.openHome;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.ShortCommentActivity;
import com.galmeto.meshow.dynamic.ShortCommentActivityTest;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.stubserver.DynamicApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        publish("", "sea.png");
        waitFor(() -> published("Sea today") != null);
        DynamicApi.News news = published("Sea today");
        assertEquals(LILY, news.userId);
        assertEquals("Morning", news.topic);
        assertEquals(1, news.imageUrls.size());
        assertNotNull(DynamicApi.getFile(news.imageUrls.get(0)));
        assertFalse(button.isShown());
    }
}
