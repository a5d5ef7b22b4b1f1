package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galmeto.stubserver.StubServer;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.struct.MessageDynamic;
import com.galmeto.meshow.room.struct.MessageNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void listsNewsAndDynamicsAndRemovesADynamic() {
        StubServer.start();
        com.galmeto.kkcommon.Global.screenWidth = 1080; // as Loading reads it, for the bulletins' pictures
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        MessageNewsAdapter news = activity.getNewsAdapter();
        MessageDynamicAdapter dynamics = activity.getDynamicAdapter();
        waitFor(() -> news.getLoadedCount() == 3 && dynamics.getLoadedCount() == 3);
        assertEquals("New singing season", ((MessageNews) news.getItem(0).data).title);
        ListView newsList = activity.findViewById(R.id.news_list);
        assertEquals(4, newsList.getAdapter().getCount()); // three bulletins and the "no more" row
        // a bulletin's picture opens by itself
        ((MessageNews) news.getItem(0).data).imageUrl = System.getProperty("meshow.server") + "/picture/701.jpg";
        news.getView(0, null, newsList).findViewById(R.id.news_image).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailImageShow.class.getName(), image.getComponent().getClassName());
        assertEquals(System.getProperty("meshow.server") + "/picture/701.jpg", image.getStringExtra("url"));

        // both messages about dynamic 9002 go; the first row stays
        dynamics.removeByDynamicId(9002);
        assertEquals(2, dynamics.getCount());
        assertEquals("Bea", ((MessageDynamic) dynamics.getItem(0).data).nickname);
    }
}
