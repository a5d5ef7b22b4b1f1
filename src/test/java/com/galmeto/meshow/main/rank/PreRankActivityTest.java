package com.galmeto.meshow.main.rank;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.stubserver.StubServer;
import com.galmeto.kkregion2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreRankActivityTest {

    @Test
    public void giftRankListsTheGiftsAndEachGiftsRankedUsers() {
        StubServer.start();
        PreRankActivity activity = Robolectric.buildActivity(PreRankActivity.class,
                new Intent().putExtra("rank_type", 1)).setup().get();
        ListView list = activity.findViewById(R.id.viewpage_list);
        waitFor(() -> list.getAdapter().getCount() == 3); // two gifts and the "no more" row
        View roseRow = list.getAdapter().getView(0, null, list);
        assertEquals("Rose", ((TextView) roseRow.findViewById(R.id.kk_week_star_rank_tv_name)).getText().toString());

        roseRow.findViewById(R.id.kk_week_star_rank_ll_bg).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankGiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        RankGiftDetailActivity users = Robolectric.buildActivity(RankGiftDetailActivity.class, detail).setup().get();
        ListView userList = users.findViewById(R.id.rank_user_list);
        assertEquals(3, userList.getAdapter().getCount());
        assertEquals("1. Ann  520 suns", userList.getAdapter().getItem(0));
    }
}
