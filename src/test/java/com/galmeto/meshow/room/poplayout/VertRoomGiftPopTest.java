package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.main.MainTestSupport.inGiftPop;
import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.http.PhoneLoginReq;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Lily (10000001) opens the gift panel in Max's room, sends him 10 hearts, then too many. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VertRoomGiftPopTest {

    @After
    public void leaveRoom() {
        SocketManager.disconnect();
    }


    /** Picks the count in the panel's count list. */
    private static void pickCount(int count) {
        touch(inGiftPop(R.id.gift_num_ll));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        touch(windows.get(windows.size() - 1).findViewWithTag(count));
    }

    private static String balance() {
        return ((TextView) inGiftPop(R.id.go_fill_mon)).getText().toString();
    }

    @Test
    public void sendsTheChosenGiftAndCountAndAShortBalanceIsStopped() throws Exception {
        StubServer.start();
        CoreApi.User lily = CoreApi.getUser(10000001);
        long saved = lily.money;
        lily.money = 1000;
        try {
            AtomicReference<LoginParser> login = new AtomicReference<>();
            HttpTaskManager.getInstance().execute(new PhoneLoginReq(null, "13800000001", "lily123", login::set));
            waitFor(() -> login.get() != null);
            MainTestSupport.openMeTab();
            MeshowRoomActivity room = MainTestSupport.enterRoom(10000002, KKType.RoomSourceType.NORMAL);
            waitFor(() -> room.getRoomInfo() != null && GiftDataManager.getInstance().fetchGift(2) != null);
            touch(room.findViewById(R.id.btn_gift));
            waitFor(() -> inGiftPop(R.id.giftscroller) != null
                    && ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0) != null);

            // The first tab (Popular: Rose 1, Heart 10, Kiss 50): Heart, then 10 of it.
            GridView popular = ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0);
            popular.performItemClick(null, 1, 2);
            pickCount(10);
            assertEquals("10", ((TextView) inGiftPop(R.id.gift_num_edit)).getText().toString());
            touch(inGiftPop(R.id.send_gift_btn));
            // the room shows the gift and the balance its server tells
            ArrayList<View> lines = new ArrayList<>();
            waitFor(() -> {
                room.getWindow().getDecorView().findViewsWithText(lines, "Lily sent Heart x10", View.FIND_VIEWS_WITH_TEXT);
                return !lines.isEmpty() && "900".equals(balance());
            });
            assertEquals(900, lily.money);

            // 1314 hearts cost more than the 900 left: the panel offers the 90 it can pay and sends nothing.
            pickCount(1314);
            // a second tap within half a second is taken for a double tap
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            touch(inGiftPop(R.id.send_gift_btn));
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof KKDialog && prompt.isShowing());
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(900, lily.money);
            assertEquals("900", balance());
        } finally {
            lily.money = saved;
        }
    }
}
