/*
 * Robolectric test that follows a logged-in viewer from a live room's gift pop-up to the week-star
 * gift rank, and on to one gift's user rank. It enters room 10000001, selects a gift on the first
 * gift page and taps the tip bar's rank icon. After that it builds each screen from the intent the
 * previous one started, checking the rows, the avatar taps and the detail list. The room's socket
 * connection is shared state, so it is closed after every test.
 */
package com.galmeto.meshow.main.rank;

import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.poplayout.GiftScroller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreRankActivityTest {

    @After
    public void leave() {
        // Closing the socket keeps the room's connection from carrying over into the next test.
        SocketManager.disconnect();
    }

    @Test
    public void theWeekStarGiftsRankIconOpensTheGiftRankWithItsTopUsers() throws Exception {
        // Max in Lily's room picks the Heart, a week-star gift, and taps the rank icon of its tip bar
        MainTestSupport.login(10000002);
        MainTestSupport.openMeTab();
        // The room intent comes from Util.getRoomIntent, so the activity starts with the extras
        // the app itself would give it.
        MeshowRoomActivity room = Robolectric.buildActivity(MeshowRoomActivity.class, Util.getRoomIntent(RuntimeEnvironment.getApplication(),
                10000001, 10000001, KKType.RoomSourceType.DATE_SONG, 0, null)).setup().get();
        // The test waits for the room info and for gift 2 in GiftDataManager before it taps the
        // gift button.
        waitFor(() -> room.getRoomInfo() != null && GiftDataManager.getInstance().fetchGift(2) != null);
        touch(room.findViewById(R.id.btn_gift));
        // The page tagged 0 may not exist right after the tap, so the test waits for it;
        // performItemClick below then selects position 1, with item id 2, in that grid.
        waitFor(() -> MainTestSupport.inGiftPop(R.id.giftscroller) != null
                && ((GiftScroller) MainTestSupport.inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0) != null);
        ((GridView) ((GiftScroller) MainTestSupport.inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0)).performItemClick(null, 1, 2);
        touch(MainTestSupport.inGiftPop(R.id.gift_click_iv));
        // Tapping the rank icon starts the rank screen, and its intent is taken from the room's
        // shadow to build the next activity.
        Intent rank = shadowOf(room).getNextStartedActivity();
        assertEquals(PreRankActivity.class.getName(), rank.getComponent().getClassName());

        PreRankActivity activity = Robolectric.buildActivity(PreRankActivity.class, rank).setup().get();
        ListView list = activity.findViewById(R.id.viewpage_list);
        waitFor(() -> list.getAdapter().getCount() == 3); // two gifts and the "no more" row
        View heartRow = list.getAdapter().getView(0, null, list);
        assertEquals("Heart", ((TextView) heartRow.findViewById(R.id.kk_week_star_rank_tv_name)).getText().toString());
        // each gift shows its top user; a live actor's opens his room, another's his space
        ImageView heartTop = heartRow.findViewById(R.id.kk_week_star_rank_iv_avator0);
        // The avatar is tapped only after its image has loaded into a BitmapDrawable.
        waitFor(() -> heartTop.getDrawable() instanceof BitmapDrawable);
        heartTop.performClick();
        // The first gift's top user is live, so the tap starts his room with roomId 1001. The
        // second row's top user is not, so that tap starts the user space action instead.
        assertEquals(1001, shadowOf(activity).getNextStartedActivity().getLongExtra("roomId", 0));
        list.getAdapter().getView(1, null, list).findViewById(R.id.kk_week_star_rank_iv_avator0).performClick();
        assertEquals(Util.ACTION_USER_SPACE, shadowOf(activity).getNextStartedActivity().getAction());

        // Tapping the row background, not an avatar, opens the per-gift user rank.
        heartRow.findViewById(R.id.kk_week_star_rank_ll_bg).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankGiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        RankGiftDetailActivity users = Robolectric.buildActivity(RankGiftDetailActivity.class, detail).setup().get();
        ListView userList = users.findViewById(R.id.rank_user_list);
        // The user list has three rows, and item 0 is the formatted string of rank, name and sun
        // count.
        assertEquals(3, userList.getAdapter().getCount());
        assertEquals("1. Morning songs  520 suns", userList.getAdapter().getItem(0));
    }
}
