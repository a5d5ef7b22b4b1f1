package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.RoomSocketServer;
import com.galmeto.stubserver.StubServer;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Max in Lily's date-song room, opened the way Util.enterRoom opens it: the room shows Lily as its
 * owner and the eight guest seats the room socket stand-in sends; he asks to speak and takes it
 * back from the bottom line; Lily kicks him out and the room ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshowRoomActivityTest {

    private static final long LILY = 10000001;
    private static final long MAX = 10000002;

    @After
    public void leave() {
        SocketManager.disconnect();
    }

    /** Runs the main looper a task at a time until the condition holds, so what shows only for a while is seen. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(true, condition.call());
    }

    /** The user enters Lily's date-song room as Util.enterRoom opens it. */
    private static MeshowRoomActivity enterLilysRoom(long userId) throws Exception {
        return enterLilysRoom(userId, KKType.RoomSourceType.DATE_SONG);
    }

    /** The user enters Lily's room of the kind (KKType.RoomSourceType) as Util.enterRoom opens it. */
    private static MeshowRoomActivity enterLilysRoom(long userId, int roomSource) throws Exception {
        MainTestSupport.login(userId);
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        app.init(app);
        Intent intent = Util.getRoomIntent(RuntimeEnvironment.getApplication(), LILY, LILY, roomSource, 0, null);
        return Robolectric.buildActivity(MeshowRoomActivity.class, intent).setup().get();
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

    /** The view with the id in the newest gift panel, or null. */
    private static android.view.View inGiftPop(int id) {
        java.util.List<android.view.View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).findViewById(R.id.giftscroller) != null) {
                return windows.get(i).findViewById(id);
            }
        }
        return null;
    }

    /** Opens the room's gift panel from its button and picks the gift at the position of the first tab. */
    private static void pickGift(MeshowRoomActivity room, int position) throws Exception {
        // a tap within half a second of the last is taken for a double tap
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        room.findViewById(R.id.btn_gift).performClick();
        await(() -> inGiftPop(R.id.giftscroller) != null
                && ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0) != null);
        GridView popular = ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0);
        popular.performItemClick(null, position, position + 1);
    }

    @Test
    public void theGiftButtonOpensTheRoomsGiftPanelAndASentGiftPlaysInTheRoom() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        await(() -> room.getRoomInfo() != null && GiftDataManager.getInstance().fetchGift(2) != null);
        pickGift(room, 1);
        inGiftPop(R.id.send_gift_btn).performClick();
        await(() -> find(room.getWindow().getDecorView(), "Max sent Heart x1") != null);

        // The room hears that Max rose a rich level: its chat says so.
        RoomSocketServer.getInstance().room(LILY).broadcast(RoomSocketServer.message(MeshowSocketMessagFormer.LEVEL_UP)
                .put("type", 1).put("userId", MAX).put("nickname", "Max").put("level", 13));
        await(() -> chatLine(room, "Congratulations to Max rising to Lv13!") != null);
    }

    /**
     * In a show room the panel sends to the owner each time it opens; the offer to send what the
     * balance pays is sent when taken, and the sender sees his gift; a gift his rich level does not
     * unlock is refused with the reason.
     */
    @Test
    public void inAShowRoomEveryOpeningOfThePanelSendsToTheOwner() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX, KKType.RoomSourceType.NORMAL);
        await(() -> room.getRoomInfo() != null && GiftDataManager.getInstance().fetchGift(2) != null);
        long money = CoreApi.getUser(MAX).money;
        pickGift(room, 1);
        assertEquals("Lily", ((TextView) inGiftPop(R.id.send_to_edit)).getText().toString());
        inGiftPop(R.id.send_gift_btn).performClick();
        await(() -> CoreApi.getUser(MAX).money == money - 10);

        // ten kisses cost more than is left: the offer of as many as it pays is taken
        pickGift(room, 2);
        pickCount(10);
        inGiftPop(R.id.send_gift_btn).performClick();
        long kisses = (money - 10) / 50;
        // the panel is laid out before the gift goes; its balance changes with the room socket's answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Send " + kisses + "pcs").performClick();
        await(() -> CoreApi.getUser(MAX).money == money - 10 - 50 * kisses);
        // the heart's line plays out, then the kisses' shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> find(room.getWindow().getDecorView(), "Max sent Kiss x" + kisses) != null
                && find(room.getWindow().getDecorView(), "Max sent Kiss x" + kisses).isShown());

        pickGift(room, 3);
        pickCount(1);
        inGiftPop(R.id.send_gift_btn).performClick();
        await(() -> "Rich level 3 unlocks Crown".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(money - 10 - 50 * kisses, CoreApi.getUser(MAX).money);
    }

    /** Picks the count in the panel's count list. */
    private static void pickCount(int count) {
        inGiftPop(R.id.gift_num_ll).performClick();
        java.util.List<android.view.View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        windows.get(windows.size() - 1).findViewWithTag(count).performClick();
    }

    /**
     * With Lily on the host seat of her date-song room, her gifts to Max fly from her seat, a kiss
     * plays its alpha video and a sports car its SVGA animation with her picture in it.
     */
    @Test
    public void inADateSongRoomGiftsFlyFromTheSeatsAndPlayTheirEffects() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start();
        try (java.net.Socket lily = enterAs(LILY)) {
            send(lily, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.APPLY_HOST));
            MeshowRoomActivity room = enterLilysRoom(MAX);
            await(() -> room.getRoomInfo() != null && HostModel.isHost(LILY));
            send(lily, SocketMessagFormer.buildSendGiftMessage(MAX, 3, 1));
            await(() -> ((android.view.ViewGroup) room.findViewById(R.id.gift_area)).getChildCount() == 1);
            await(() -> videoPlays(room));

            send(lily, SocketMessagFormer.buildSendGiftMessage(MAX, 11, 1));
            java.util.function.Predicate<android.view.View> playing = v -> v instanceof SVGAImageView
                    && ((SVGAImageView) v).getDrawable() instanceof SVGADrawable;
            await(() -> find(room.getWindow().getDecorView(), playing) != null);
            SVGADrawable car = (SVGADrawable) ((SVGAImageView) find(room.getWindow().getDecorView(), playing)).getDrawable();
            assertEquals(StubServer.url("/portrait/" + LILY + ".png"), car.getDynamicItem().getDynamicImage("avatar"));
        }
    }

    /** The "kk-ui" hint typed in the home search has a room play the test video a while after it opens. */
    @Test
    public void theUiHintPlaysTheTestVideoInARoom() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTestSupport.login(MAX);
        android.widget.EditText search = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.home_search);
        search.setText("kk-ui");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MeshowRoomActivity room = enterLilysRoom(MAX, KKType.RoomSourceType.NORMAL);
        await(() -> room.getRoomInfo() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> videoPlays(room));
    }

    private static boolean videoPlays(MeshowRoomActivity room) {
        android.view.View player = room.findViewById(R.id.kk_alpha_video_player);
        return player != null && player.getVisibility() == android.view.View.VISIBLE;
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

    /** Lily opens Max's card from his line in the chat and picks the action from its menu. */
    private static void moderateMax(MeshowRoomActivity room, int action) throws Exception {
        chatLine(room, "Max").performClick();
        await(() -> inLatestPop(R.id.more_icon) != null && inLatestPop(R.id.more_icon).getVisibility() == android.view.View.VISIBLE);
        inLatestPop(R.id.more_icon).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(action)).performClick();
    }
}
