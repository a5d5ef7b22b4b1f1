package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.gift.GiftDataManagerTest;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.http.PhoneLoginReq;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.RoomSocketServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Lily (10000001) opens the gift panel in room 777, sends 10 hearts to Max, then too many. */
@RunWith(RobolectricTestRunner.class)
public class VertRoomGiftPopTest {

    private final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();

    @After
    public void leaveRoom() {
        SocketManager.disconnect();
    }

    @Test
    public void sendsTheChosenGiftAndCountAndAShortBalanceIsStopped() throws Exception {
        GiftDataManagerTest.loadGiftList();
        RoomSocketServer.start();
        CoreApi.User lily = CoreApi.getUser(10000001);
        long saved = lily.money;
        lily.money = 1000;
        try {
            AtomicReference<LoginParser> login = new AtomicReference<>();
            HttpTaskManager.getInstance().execute(new PhoneLoginReq(null, "13800000001", "lily123", login::set));
            waitFor(() -> login.get() != null);
            assertEquals(1000, CommonSetting.getInstance().getMoney());
            SocketManager.connect(777, new RoomMessageListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onMessage(JSONObject json) {
                    messages.add(json);
                }

                @Override
                public void onError(Exception e) {
                }
            });

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            View root = activity.findViewById(android.R.id.content);
            RoomPopStack roomPops = new RoomPopStack(root);
            VertRoomGiftManager manager = new VertRoomGiftManager(activity, root, null, roomPops, null, null, 0,
                    message -> SocketManager.getInstance().send(message));
            manager.setSendTarget(new GiftRoomMember(10000002, "Max", 0));
            manager.showGiftPop();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(manager.isPanelShowing());
            VertRoomGiftPop pop = (VertRoomGiftPop) roomPops.getTopPop();

            // The first tab (Popular: Rose 1, Heart 10, Kiss 50): Heart, then 10 of it.
            GridView popular = ((GiftScroller) pop.rootView.findViewById(R.id.giftscroller)).getViewPage().findViewWithTag(0);
            popular.performItemClick(null, 1, 2);
            assertEquals(2, GiftSendManager.getInstance().getSelectedGift().gift.getId());
            pop.rootView.findViewById(R.id.gift_num_ll).performClick();
            ((SendGiftNumPop) pop.popStack.getTopPop()).getView().findViewWithTag(10).performClick();
            assertEquals("10", ((TextView) pop.rootView.findViewById(R.id.gift_num_edit)).getText().toString());

            pop.rootView.findViewById(R.id.send_gift_btn).performClick();
            // the room keeps the balance the socket tells and has the panel show it
            CommonSetting.getInstance().setMoney(next(MeshowSocketMessagFormer.MONEY_UPDATE).optLong("money"));
            manager.refreshBalance();
            assertEquals(900, lily.money);
            assertEquals("900", ((TextView) pop.rootView.findViewById(R.id.go_fill_mon)).getText().toString());
            assertEquals(10, next(SocketMessagFormer.SEND_GIFT).optInt("giftCount"));
            assertEquals(100, next(BaseDateMsgRequestor.RANK_MEMBERS).getJSONArray("members").getJSONObject(0).optLong("total"));

            // 1314 hearts cost more than the 900 left: the panel offers the 90 it can pay and sends nothing.
            pop.rootView.findViewById(R.id.gift_num_ll).performClick();
            ((SendGiftNumPop) pop.popStack.getTopPop()).getView().findViewWithTag(1314).performClick();
            // a second tap within half a second is taken for a double tap
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            pop.rootView.findViewById(R.id.send_gift_btn).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof KKDialog && prompt.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(900, lily.money);
            assertEquals(null, messages.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            lily.money = saved;
        }
    }

    private JSONObject next(int msgTag) throws Exception {
        for (JSONObject json; (json = messages.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (SocketBaseParser.getMsgTag(json) == msgTag) {
                return json;
            }
        }
        throw new AssertionError("no message " + msgTag);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
