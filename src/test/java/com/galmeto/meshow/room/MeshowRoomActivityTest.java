package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.fillmoney.newpay.PayScreenStandIn;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.RoomSocketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Max in Lily's date-song room, opened the way Util.enterRoom opens it: the room shows Lily as its
 * owner and the eight guest seats the room socket stand-in sends; he asks to speak and takes it
 * back from the bottom line; Lily kicks him out and the room ends. The room's pops: the gold tasks
 * of its menu, the guard place of its top line, the recharge of its gift panel.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshowRoomActivityTest {

    private static final long LILY = 10000001;
    private static final long MAX = 10000002;

    @After
    public void leave() {
        SocketManager.disconnect();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.call());
    }

    /** The user enters Lily's date-song room as Util.enterRoom opens it. */
    private static MeshowRoomActivity enterLilysRoom(long userId) throws Exception {
        MainTestSupport.startApp(userId);
        return MainTestSupport.enterRoom(LILY, KKType.RoomSourceType.DATE_SONG);
    }

    @Test
    public void enteringADateSongRoomShowsItsOwnerAndSeats() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);

        await(() -> room.getRoomInfo() != null);
        assertEquals("Lily", room.getRoomInfo().getNickName());
        TextView name = room.findViewById(R.id.name);
        await(() -> "Lily".contentEquals(name.getText()));
        GridView seats = room.findViewById(R.id.grid_view);
        assertEquals(8, seats.getAdapter().getCount());
    }

    @Test
    public void applyingForTheMicAndCancellingUpdateTheBottomLine() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        TextView mic = room.findViewById(R.id.mic_live_tv);
        String request = room.getString(R.string.kk_onlive_request);
        String cancel = room.getString(R.string.kk_onlive_cancel);
        await(() -> room.getRoomInfo() != null && request.contentEquals(mic.getText()));

        mic.performClick();
        await(() -> cancel.contentEquals(mic.getText()));

        mic.performClick();
        await(() -> request.contentEquals(mic.getText()));
    }

    private static android.view.View find(android.view.View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static android.view.View find(android.view.View view, java.util.function.Predicate<android.view.View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The line of the room's chat that holds the text, or null. */
    private static android.view.View chatLine(MeshowRoomActivity room, String text) {
        ListView chat = (ListView) find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatListView);
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            android.view.View line = chat.getAdapter().getView(i, null, chat);
            if (find(line, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null) {
                return line;
            }
        }
        return null;
    }

    /** The view with the id in the room's latest pop, or null. */
    private static android.view.View inLatestPop(int id) {
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null ? null : pop.getContentView().findViewById(id);
    }

    /** The user's own connection to Lily's room on the room socket stand-in, logged in. */
    private static java.net.Socket enterAs(long userId) throws Exception {
        String address = System.getProperty(SocketManager.ADDRESS_PROPERTY);
        int colon = address.lastIndexOf(':');
        java.net.Socket socket = new java.net.Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        send(socket, SocketMessagFormer.buildMessage(SocketMessagFormer.LOGIN, "roomId", LILY, "userId", userId,
                "token", CoreApi.login(userId)));
        return socket;
    }

    private static void send(java.net.Socket socket, String message) throws Exception {
        socket.getOutputStream().write((message + "\n").getBytes("UTF-8"));
    }

    @Test
    public void aKickByTheOwnerEndsTheRoomAsTheErrorManagerSays() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        await(() -> room.getRoomInfo() != null);
        try (java.net.Socket lily = enterAs(LILY)) {
            send(lily, SocketMessagFormer.buildMessage(SocketMessagFormer.KICK_OUT, "userId", MAX));
            String tip = room.getString(R.string.kk_room_kicked_out_tip, "Lily");
            await(() -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tip) != null);
        }
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.kk_sure)).performClick();
        await(room::isFinishing);
    }

    @Test
    public void theGiftButtonOpensTheRoomsGiftPanelAndASentGiftPlaysInTheRoom() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        await(() -> room.getRoomInfo() != null && GiftDataManager.getInstance().fetchGift(2) != null);
        room.findViewById(R.id.btn_gift).performClick();
        await(() -> inLatestPop(R.id.giftscroller) != null
                && ((GiftScroller) inLatestPop(R.id.giftscroller)).getViewPage().findViewWithTag(0) != null);
        GridView popular = ((GiftScroller) inLatestPop(R.id.giftscroller)).getViewPage().findViewWithTag(0);
        popular.performItemClick(null, 1, 2);
        inLatestPop(R.id.send_gift_btn).performClick();
        await(() -> find(room.getWindow().getDecorView(), "Max sent Heart x1") != null);

        // The room hears that Max rose a rich level: its chat says so.
        RoomSocketServer.getInstance().room(LILY).broadcast(RoomSocketServer.message(MeshowSocketMessagFormer.LEVEL_UP)
                .put("type", 1).put("userId", MAX).put("nickname", "Max").put("level", 13));
        await(() -> chatLine(room, "Congratulations to Max rising to Lv13!") != null);
    }

    @Test
    public void lilySeesMaxComeInAndMutesAndKicksHimFromHisCard() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(LILY);
        await(() -> room.getRoomInfo() != null);
        try (java.net.Socket max = enterAs(MAX)) {
            await(() -> chatLine(room, "Max") != null);
            moderateMax(room, R.string.kk_room_mem_list_no_speak);
            await(() -> chatLine(room, "Max " + room.getString(R.string.kk_shuted_up)) != null);
            moderateMax(room, R.string.kk_room_mem_list_kick_out);
            await(() -> chatLine(room, "Max " + room.getString(R.string.kk_kicked_out)) != null);
        }
    }

    @Test
    public void theCardsFollowButtonShowsTheFollowThatCameBack() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(LILY);
        await(() -> room.getRoomInfo() != null);
        try (java.net.Socket max = enterAs(MAX)) {
            await(() -> chatLine(room, "Max") != null);
            chatLine(room, "Max").performClick();
            await(() -> inLatestPop(R.id.user_attention) != null);
            TextView follow = (TextView) inLatestPop(R.id.user_attention);
            assertEquals(room.getString(R.string.kk_add_attention), follow.getText().toString());
            follow.performClick();
            await(() -> room.getString(R.string.kk_dynamic_status_attentioned).contentEquals(follow.getText()));
            follow.performClick();
            await(() -> room.getString(R.string.kk_add_attention).contentEquals(follow.getText()));
        }
    }

    /** The server's config turns the gold tasks on: Max checks in and receives the check-in task's award. */
    @Test
    public void theMenuOpensTheGoldTasksAndACheckInPays() throws Exception {
        MainTestSupport.startApp(MAX);
        MainTestSupport.waitFor(() -> AppConfig.getInstance().getConfig().getGoldTaskSwitch() == 1);
        MeshowRoomActivity room = MainTestSupport.enterRoom(LILY, KKType.RoomSourceType.NORMAL);
        long before = CoreApi.getUser(MAX).money;
        await(() -> room.getRoomInfo() != null);
        room.findViewById(R.id.btn_more).performClick();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                room.getString(R.string.kk_room_menutitle_gold_task)).performClick();
        TextView checkIn = (TextView) inLatestPop(R.id.kk_gold_task_check_in);
        android.view.ViewGroup tasks = (android.view.ViewGroup) inLatestPop(R.id.kk_gold_task_list);
        await(() -> tasks.getChildCount() == 3 && checkIn.isEnabled());
        java.util.function.IntFunction<TextView> receive = i -> tasks.getChildAt(i).findViewById(R.id.kk_gold_task_receive);
        assertEquals(false, receive.apply(0).isEnabled());

        checkIn.performClick();
        await(() -> !checkIn.isEnabled() && receive.apply(0).isEnabled());
        assertEquals(room.getString(R.string.kk_gold_task_checked_in), checkIn.getText().toString());
        assertEquals(false, receive.apply(1).isEnabled());
        long afterCheckIn = CoreApi.getUser(MAX).money;
        assertEquals(true, afterCheckIn > before);
        assertEquals(String.valueOf(afterCheckIn), ((TextView) inLatestPop(R.id.kk_gold_task_award)).getText().toString());

        receive.apply(0).performClick();
        await(() -> !receive.apply(0).isEnabled() && CommonSetting.getInstance().getMoney() == afterCheckIn + 20);
        assertEquals(afterCheckIn + 20, CoreApi.getUser(MAX).money);
    }

    /**
     * Lily in Max's room: the guard place after the members on the top line offers Max's guards; the
     * silver guard's dearest offer (6000) is more than her balance and opens the recharge, one month
     * of bronze (300) is paid from it and the room hears of its guard.
     */
    @Test
    public void theGuardPlaceSellsTheOwnersGuardsFromTheBalance() throws Exception {
        MainTestSupport.startApp(LILY);
        MeshowRoomActivity room = MainTestSupport.enterRoom(MAX, KKType.RoomSourceType.NORMAL);
        CoreApi.User lily = CoreApi.getUser(LILY);
        long balance = lily.money;
        android.view.ViewGroup members = room.findViewById(R.id.noble_top_line);
        java.util.List<android.view.View> places = new java.util.ArrayList<>();
        await(() -> {
            places.clear();
            for (int i = 0; i < members.getChildCount(); i++) {
                if (members.getChildAt(i).getId() == R.id.root && members.getChildAt(i).isShown()) {
                    places.add(members.getChildAt(i));
                }
            }
            return room.getRoomInfo() != null && places.size() == 2;
        });
        assertEquals("Lily", places.get(0).findViewById(R.id.avatar).getContentDescription());
        places.get(1).performClick();
        // The pop's window lays it out, so the pager holds its pages.
        await(() -> inLatestPop(R.id.kk_guard_name) != null
                && "Bronze guard".contentEquals(((TextView) inLatestPop(R.id.kk_guard_name)).getText()));
        android.view.View silver = ((android.view.ViewGroup) inLatestPop(R.id.pevp_view)).getChildAt(1);
        ((android.view.ViewGroup) silver.findViewById(R.id.kk_guard_periods)).getChildAt(1).performClick();
        silver.findViewById(R.id.kk_guard_buy).performClick();
        assertEquals(PayScreenStandIn.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertEquals(balance, lily.money);

        // A while later (a tap within 500 ms of the last one counts for nothing) she buys bronze.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        inLatestPop(R.id.kk_guard_buy).performClick();
        await(() -> lily.money == balance - 300 && CommonSetting.getInstance().getMoney() == balance - 300);
        await(() -> chatLine(room, "Lily became a guard: Bronze guard") != null);
    }

    /**
     * Max's balance in the gift panel opens the recharge screen: it lists the server's payment
     * methods and prices the amounts in the picked one's coins; a charge stays unpaid.
     */
    @Test
    public void theGiftPanelsBalanceOpensTheRechargeAndAChargeStaysUnpaid() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        long balance = CoreApi.getUser(MAX).money;
        await(() -> room.getRoomInfo() != null);
        room.findViewById(R.id.btn_gift).performClick();
        await(() -> inLatestPop(R.id.go_fill_mon) != null);
        inLatestPop(R.id.go_fill_mon).performClick();
        PayScreenStandIn recharge = Robolectric.buildActivity(PayScreenStandIn.class, shadowOf(room).getNextStartedActivity()).setup().get();
        TextView firstMethod = recharge.findViewById(R.id.paymethod_1);
        await(() -> firstMethod.getText().length() > 0);
        // The method with a reward tip comes first.
        assertEquals(room.getString(R.string.fill_money_wechat), firstMethod.getText().toString());
        assertEquals(room.getString(R.string.fill_money_alipay), ((TextView) recharge.findViewById(R.id.paymethod_2)).getText().toString());
        assertEquals(android.view.View.INVISIBLE, recharge.findViewById(R.id.paymethod_4).getVisibility());

        // A picked method prices the amounts in its coins.
        recharge.findViewById(R.id.paymethod_2).performClick();
        assertEquals("1万" + room.getString(R.string.kk_money), ((TextView) recharge.findViewById(R.id.money_100_tv)).getText().toString());
        recharge.findViewById(R.id.money_100_view).performClick();
        recharge.findViewById(R.id.charge_btn).performClick();
        await(() -> room.getString(R.string.kk_pay_unpaid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(balance, CoreApi.getUser(MAX).money);
    }

    /** Lily opens Max's card from his line in the chat and picks the action from its menu. */
    private static void moderateMax(MeshowRoomActivity room, int action) throws Exception {
        chatLine(room, "Max").performClick();
        await(() -> inLatestPop(R.id.more_icon) != null && inLatestPop(R.id.more_icon).getVisibility() == android.view.View.VISIBLE);
        inLatestPop(R.id.more_icon).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(action)).performClick();
    }
}
