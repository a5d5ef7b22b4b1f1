package com.galmeto.meshow.util.widget;

import static com.galmeto.meshow.dynamic.DynamicTestSupport.LILY;
import static com.galmeto.meshow.dynamic.DynamicTestSupport.publish;
import static com.galmeto.meshow.dynamic.DynamicTestSupport.putPictures;
import static com.galmeto.meshow.main.MainTestSupport.clickText;
import static com.galmeto.meshow.main.MainTestSupport.openHome;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.ShortCommentActivity;
import com.galmeto.meshow.dynamic.ShortCommentActivityTest;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.main.homeFrag.v.VideoFragment;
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

    private static String firstNews(ListView list, int position) {
        Object item = list.getAdapter().getItem(position);
        return item instanceof DynamicItemT && ((DynamicItemT) item).news != null ? ((DynamicItemT) item).news.content : null;
    }

    @Test
    public void theTopicPagePublishesAPicturePickedInTheAlbumToItsTopic() throws Exception {
        HomeFragment home = openHome(LILY);
        putPictures(home.getActivity(), "sea.png", "hill.png");
        ShortCommentActivity page = ShortCommentActivityTest.openMorningTopic(home);
        ListView list = page.findViewById(R.id.list_view);
        page.findViewById(R.id.right_bt_text).performClick();

        // a text alone is not published: the dynamic wants a picture
        publish("Sea today");
        Thread.sleep(500);
        assertNull(published("Sea today"));

        publish("", "sea.png");
        waitFor(() -> published("Sea today") != null);
        DynamicApi.News news = published("Sea today");
        assertEquals(LILY, news.userId);
        assertEquals("Morning", news.topic);
        assertEquals(1, news.imageUrls.size());
        assertNotNull(DynamicApi.getFile(news.imageUrls.get(0)));
        // the topic's newest first, below the section row
        waitFor(() -> "Sea today".equals(firstNews(list, 1)));
    }

    @Test
    public void theShortVideoTabPublishesTwoPicturesWithNoTopicAndShowsItFirst() throws Exception {
        HomeFragment home = openHome(LILY);
        putPictures(home.getActivity(), "sea.png", "hill.png");
        ((LinearLayout) home.getView().findViewById(R.id.home_tabs)).getChildAt(0).performClick();
        waitFor(() -> home.getCurrentChannel() instanceof VideoFragment && home.getCurrentChannel().getView() != null);
        ListView list = home.getCurrentChannel().getView().findViewById(R.id.video_list);
        clickText(home.getCurrentChannel().getView(), home.getString(R.string.kk_dynamic_news_submit));

        publish("Two hills", "sea.png", "hill.png");
        waitFor(() -> published("Two hills") != null);
        assertEquals(2, published("Two hills").imageUrls.size());
        assertEquals("", published("Two hills").topic);
        waitFor(() -> "Two hills".equals(firstNews(list, 0)));
    }
}
