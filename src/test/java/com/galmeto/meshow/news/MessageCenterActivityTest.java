package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.struct.MessageDynamic;
import com.galmeto.meshow.room.struct.MessageNews;
import com.galmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void rowsOpenTheirBulletinOrDynamicAndTheListsPage() throws Exception {
        MainTestSupport.login(10000001);
        MainActivity main = MainTestSupport.openMeTab();
        main.findViewById(R.id.me_messages).performClick();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        MessageNewsAdapter news = activity.getNewsAdapter();
        MessageDynamicAdapter dynamics = activity.getDynamicAdapter();
        waitFor(() -> news.getLoadedCount() == 10 && dynamics.getLoadedCount() == 3);
        ListView newsList = activity.findViewById(R.id.news_list);
        redraw();

        // a bulletin opens its link and is read; the list redraws its rows
        View first = newsList.getChildAt(0);
        first.findViewById(R.id.news_notify_item_root).performClick();
        assertEquals("https://events.example/season", shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewBuilder.EXTRA_URL));
        redraw();
        assertEquals(View.INVISIBLE, newsList.getChildAt(0).findViewById(R.id.news_readflag).getVisibility());
        // its picture opens by itself
        newsList.getChildAt(0).findViewById(R.id.news_image).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailImageShow.class.getName(), image.getComponent().getClassName());
        assertEquals(StubServer.url("/bulletin/701.jpg"), image.getStringExtra("url"));

        // scrolled to its end, the list appends the next page
        newsList.setSelection(news.getCount() - 1);
        redraw();
        waitFor(() -> news.getLoadedCount() == 12);
        assertEquals("New singing season", ((MessageNews) news.getItem(0).data).title);
        assertEquals("Weekly stars 1", ((MessageNews) news.getItem(11).data).title);

        // a dynamic message opens its dynamic and is read
        ListView dynamicList = activity.findViewById(R.id.dynamic_list);
        dynamicList.getChildAt(0).findViewById(R.id.root).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        redraw();
        assertEquals(View.INVISIBLE, dynamicList.getChildAt(0).findViewById(R.id.news_readflag).getVisibility());

        // both messages about dynamic 9002 go; the first row stays
        dynamics.removeByDynamicId(9002);
        assertEquals(2, dynamics.getCount());
        assertEquals("Bea", ((MessageDynamic) dynamics.getItem(0).data).nickname);
    }

    /** Lets the next frames lay the lists out again. */
    private static void redraw() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
