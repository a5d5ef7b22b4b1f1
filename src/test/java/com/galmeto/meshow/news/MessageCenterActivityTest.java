package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainTestSupport;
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
        MainTestSupport.start();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        MessageNewsAdapter news = activity.getNewsAdapter();
        MessageDynamicAdapter dynamics = activity.getDynamicAdapter();
        waitFor(() -> news.getLoadedCount() == 3 && dynamics.getLoadedCount() == 3);
        assertEquals("New singing season", ((MessageNews) news.getItem(0).data).title);
        ListView newsList = activity.findViewById(R.id.news_list);
        assertEquals(4, newsList.getAdapter().getCount()); // three bulletins and the "no more" row

        // both messages about dynamic 9002 go; the first row stays
        dynamics.removeByDynamicId(9002);
        assertEquals(2, dynamics.getCount());
        assertEquals("Bea", ((MessageDynamic) dynamics.getItem(0).data).nickname);
    }
}
