package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.bangim.ImTestMessages;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.FillMoneyActivity;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Max in Lily's date-song room, opened the way Util.enterRoom opens it: the room shows Lily as its
 * owner and the eight guest seats the room socket stand-in sends, and welcomes him once (a guest
 * with login links); he asks to speak and takes it back from the bottom line, and once seated the
 * bottom line says so; Lily kicks him out and the room ends. Lily's rank lists who gave and clears;
 * gifts play only while the room is seen; a seated user's dice plays on his seat. The room's pops: the gold tasks of its menu, the guard
 * place of its top line, the recharge of its gift panel. The main screen's rooms, entered by a tap
 * on their row: the header above the chat, the name cards, leaving a seat, the date rooms' host and seats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeshowRoomActivityTest {

    private static final long LILY = 10000001;
    private static final long MAX = 10000002;

    @After
    public void leave() {
        MainTestSupport.leaveRooms();
        MainTestSupport.noKeyboard();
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

    /**
     * Touches the view until what it opens shows, a second time at most: under load, a tap
     * sometimes opened nothing (a click still pending when the room starts an activity, such as its
     * permission request, is cancelled, as Android does; the start helpers now grant what it asks for).
     */
    private static void tapUntil(android.view.View view, Callable<Boolean> opened) throws Exception {
        MainTestSupport.touch(view);
        try {
            await(opened);
        } catch (AssertionError once) {
            MainTestSupport.touch(view);
            await(opened);
        }
    }

    /** The user enters Lily's date-song room as Util.enterRoom opens it. */
    private static MeshowRoomActivity enterLilysRoom(long userId) throws Exception {
        return enterLilysRoom(userId, KKType.RoomSourceType.DATE_SONG);
    }

    /** The user enters Lily's room of the kind (KKType.RoomSourceType) as Util.enterRoom opens it. */
    private static MeshowRoomActivity enterLilysRoom(long userId, int roomSource) throws Exception {
        MainTestSupport.startApp(userId);
        return MainTestSupport.enterRoom(LILY, roomSource);
    }

    /** Lily's room of the kind opened as Util.enterRoom opens it, by whoever the app's user is. */
    private static ActivityController<MeshowRoomActivity> openLilysRoom(int roomSource) throws Exception {
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        app.init(app);
        Intent intent = Util.getRoomIntent(RuntimeEnvironment.getApplication(), LILY, LILY,
                roomSource, 0, null);
        return Robolectric.buildActivity(MeshowRoomActivity.class, intent).setup();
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
        assertEquals(1, chatLines(room, room.getString(R.string.kk_room_welcome_text)).size());
        assertEquals(0, chatLines(room, room.getString(R.string.kk_room_guest_login)).size());
    }

    @Test
    public void aGuestIsWelcomedOnceWithLinksThatOpenTheLogin() throws Exception {
        StubServer.start();
        MeshowRoomActivity room = openLilysRoom(KKType.RoomSourceType.DATE_SONG).get();
        String login = room.getString(R.string.kk_room_guest_login);
        await(() -> room.getRoomInfo() != null && chatLine(room, login) != null);
        assertEquals(1, chatLines(room, room.getString(R.string.kk_room_welcome_text)).size());

        TextView line = (TextView) find(chatLine(room, login), v -> v instanceof TextView);
        Spanned text = (Spanned) line.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(login, text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(line);
        assertEquals(UserLogin.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, room.isFinishing());
    }

    /**
     * Lily logs in on the login screen of the first start and taps the first room of the main screen: its
     * bottom line counts the message Max left her, her chat line is heard in the room, and her rise of a
     * rich level offers its blessing.
     */
    @Test
    public void afterALoginOnTheLoginScreenLilyChatsAndSeesHerUnreadMessageAndHerLevelUp() throws Exception {
        // Max wrote to Lily before she came: the IM service holds it for her
        ImTestMessages.deliver(String.valueOf(MAX), ImTestMessages.custom("{\"content\":\"Singing tonight?\"}"));
        MainActivity main = MainTestSupport.loginFromStart(LILY);
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.main_content);
        await(() -> home.getCurrentChannel() instanceof HotFragment && !((HotFragment) home.getCurrentChannel()).getRooms().isEmpty());
        ListView rows = home.getCurrentChannel().getView().findViewById(R.id.room_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        MainTestSupport.touch(rows.getChildAt(0));
        MeshowRoomActivity room = Robolectric.buildActivity(MeshowRoomActivity.class, MainTestSupport.nextStarted(main)).setup().get();
        await(() -> room.getRoomInfo() != null);
        TextView unread = room.findViewById(R.id.chat_num);
        await(() -> unread.isShown());

        MainTestSupport.withKeyboard(room);
        MainTestSupport.touch(room.findViewById(R.id.btn_public_chat));
        android.view.View input = find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatInput);
        // the input opens a moment after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(input::isShown);
        ((TextView) input).setText("Hello from Lily");
        MainTestSupport.touch(find(room.getWindow().getDecorView(), room.getString(R.string.kk_chat_send)));
        await(() -> chatLine(room, "Hello from Lily") != null);

        RoomSocketServer.getInstance().room(room.getRoomInfo().roomId).broadcast(RoomSocketServer.message(MeshowSocketMessagFormer.USER_UPDATE)
                .put("update", new JSONObject().put("userLevelHistId", 31)));
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Lily reached rich level 3")) != null);
    }

    /** The user opens the chat's input from the bottom line, which shows it and Send above the keyboard, types the line and sends it. */
    private static void say(MeshowRoomActivity room, String line) throws Exception {
        MainTestSupport.touch(room.findViewById(R.id.btn_public_chat));
        TextView input = (TextView) find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatInput);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(input::isShown);
        android.view.View send = find(room.getWindow().getDecorView(), room.getString(R.string.kk_chat_send));
        int[] keyboard = new int[2];
        room.findViewById(R.id.keyboard_layout).getLocationInWindow(keyboard);
        for (android.view.View typed : new android.view.View[]{input, send}) {
            int[] at = new int[2];
            typed.getLocationInWindow(at);
            assertEquals(true, typed.getHeight() >= input.getLineHeight() && at[1] + typed.getHeight() <= keyboard[1]);
        }
        input.setText(line);
        MainTestSupport.touch(send);
    }

    /**
     * In the date-song room Max types into the chat above the keyboard and Lily hears him; back closes the
     * input, and the bottom line, back, opens the gift panel.
     */
    @Test
    public void inTheDateSongRoomTheChatIsTypedAboveTheKeyboardAndBackBringsTheBottomLineBack() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        await(() -> room.getRoomInfo() != null);
        MainTestSupport.withKeyboard(room);
        int lilysLines = chatLines(room, "Lily").size();
        try (java.net.Socket lily = enterAs(LILY)) {
            await(() -> chatLines(room, "Lily").size() > lilysLines);
            say(room, "Hello Lily");
            MainTestSupport.hear(lily, "Hello Lily");
        }
        room.onBackPressed();
        assertEquals(false, room.isFinishing());
        tapUntil(room.findViewById(R.id.btn_gift), () -> inGiftPop(R.id.giftscroller) != null);
    }

    @Test
    public void inADateRoomTheChatIsTypedAboveTheKeyboard() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX, KKType.RoomSourceType.DATE);
        await(() -> room.getRoomInfo() != null);
        MainTestSupport.withKeyboard(room);
        say(room, "Hello all");
        await(() -> chatLine(room, "Hello all") != null);
    }

    /** Sue follows Lily from the top line's "+", which goes then; her own card, from her place among the members, names its counts and counts her follow. */
    @Test
    public void theTopLinesPlusGoesOnceTheOwnerIsFollowedAndTheOwnCardNamesItsCounts() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(10000003);
        android.view.View plus = room.findViewById(R.id.top_line_follow);
        await(() -> room.getRoomInfo() != null && plus.isShown());
        MainTestSupport.touch(plus);
        await(() -> !plus.isShown());

        android.view.ViewGroup members = room.findViewById(R.id.noble_top_line);
        await(() -> members.getChildCount() == 1);
        tapUntil(members.getChildAt(0), () -> inLatestPop(R.id.fans_count) != null && inLatestPop(R.id.fans_count).isShown());
        android.view.View card = inLatestPop(R.id.me_info_ly);
        assertEquals(true, find(card, room.getString(R.string.kk_mem_fans)).isShown()
                && find(card, room.getString(R.string.kk_mem_follows)).isShown());
        // she follows Lily alone
        assertEquals("1", ((TextView) inLatestPop(R.id.follows_count)).getText().toString());
    }

    @Test
    public void applyingForTheMicAndCancellingUpdateTheBottomLine() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        TextView mic = room.findViewById(R.id.mic_live_tv);
        String request = room.getString(R.string.kk_onlive_request);
        String cancel = room.getString(R.string.kk_onlive_cancel);
        await(() -> room.getRoomInfo() != null && request.contentEquals(mic.getText()));

        MainTestSupport.touch(mic);
        await(() -> cancel.contentEquals(mic.getText()));

        MainTestSupport.touch(mic);
        await(() -> request.contentEquals(mic.getText()));

        // Max asks again; Lily takes the host seat and lets him onto a seat: the entry says he is
        // on it, and a tap asks for nothing.
        MainTestSupport.touch(mic);
        await(() -> cancel.contentEquals(mic.getText()));
        try (java.net.Socket lily = enterAs(LILY)) {
            send(lily, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.APPLY_HOST));
            send(lily, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.SEAT_STATE, "userId", MAX));
            String seated = room.getString(R.string.kk_already_up);
            await(() -> seated.contentEquals(mic.getText()));
            MainTestSupport.touch(mic);
            await(() -> seated.contentEquals(mic.getText()));
        }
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
        java.util.List<android.view.View> lines = chatLines(room, text);
        return lines.isEmpty() ? null : lines.get(0);
    }

    /** The lines of the room's chat that hold the text. */
    private static java.util.List<android.view.View> chatLines(MeshowRoomActivity room, String text) {
        ListView chat = (ListView) find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatListView);
        java.util.List<android.view.View> lines = new java.util.ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            android.view.View line = chat.getAdapter().getView(i, null, chat);
            if (find(line, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The view with the id in the room's latest pop, or null. */
    private static android.view.View inLatestPop(int id) {
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null ? null : pop.getContentView().findViewById(id);
    }

    /** The user's own connection to Lily's room on the room socket stand-in, logged in. */
    private static java.net.Socket enterAs(long userId) throws Exception {
        return MainTestSupport.enterRoomAs(LILY, userId);
    }

    private static void send(java.net.Socket socket, String message) throws Exception {
        MainTestSupport.send(socket, message);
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
        // its one button leaves the room
        assertEquals(null, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.kk_cancel)));
        MainTestSupport.touch(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.kk_sure)));
        await(room::isFinishing);
    }

    /** The view with the id in the newest gift panel, or null. */
    private static android.view.View inGiftPop(int id) {
        return MainTestSupport.inGiftPop(id);
    }

    /** The newest window that matches, or null. */
    private static android.view.View inWindows(java.util.function.Predicate<android.view.View> match) {
        java.util.List<android.view.View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (match.test(windows.get(i))) {
                return windows.get(i);
            }
        }
        return null;
    }

    /** Opens the room's gift panel from its button and picks the gift at the position of the first tab. */
    private static void pickGift(MeshowRoomActivity room, int position) throws Exception {
        // a tap within half a second of the last is taken for a double tap
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MainTestSupport.touch(room.findViewById(R.id.btn_gift));
        await(() -> inGiftPop(R.id.giftscroller) != null
                && ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0) != null);
        GridView popular = ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0);
        popular.performItemClick(null, position, position + 1);
    }

    /** In a date-song room each gift sent is one line of the chat; a refused one (Crown, locked) only tells why. */
    @Test
    public void theGiftButtonOpensTheRoomsGiftPanelAndASentGiftPlaysInTheRoom() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        await(() -> room.getRoomInfo() != null && GiftDataManager.getInstance().fetchGift(2) != null);
        // roses, as other tests spend Max's balance
        pickGift(room, 0);
        MainTestSupport.touch(inGiftPop(R.id.send_gift_btn));
        await(() -> chatLines(room, "Max gives Lily Rose x1").size() == 1);
        pickGift(room, 0);
        MainTestSupport.touch(inGiftPop(R.id.send_gift_btn));
        MainTestSupport.waitFor(() -> chatLines(room, "Max gives Lily Rose x1").size() == 2);
        pickGift(room, 3);
        MainTestSupport.touch(inGiftPop(R.id.send_gift_btn));
        await(() -> "Rich level 3 unlocks Crown".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, chatLines(room, "null").size());
        assertEquals(2, chatLines(room, "Max gives Lily Rose x1").size());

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
        MainTestSupport.touch(inGiftPop(R.id.send_gift_btn));
        await(() -> CoreApi.getUser(MAX).money == money - 10);

        // ten kisses cost more than is left: the offer of as many as it pays is taken
        pickGift(room, 2);
        pickCount(10);
        MainTestSupport.touch(inGiftPop(R.id.send_gift_btn));
        long kisses = (money - 10) / 50;
        // the panel is laid out before the gift goes; its balance changes with the room socket's answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainTestSupport.touch(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Send " + kisses + " pcs"));
        await(() -> CoreApi.getUser(MAX).money == money - 10 - 50 * kisses);
        // the heart's line plays out, then the kisses' shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> find(room.getWindow().getDecorView(), "Max sent Kiss x" + kisses) != null
                && find(room.getWindow().getDecorView(), "Max sent Kiss x" + kisses).isShown());

        pickGift(room, 3);
        pickCount(1);
        MainTestSupport.touch(inGiftPop(R.id.send_gift_btn));
        await(() -> "Rich level 3 unlocks Crown".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(money - 10 - 50 * kisses, CoreApi.getUser(MAX).money);
    }

    /** Picks the count in the panel's count list. */
    private static void pickCount(int count) {
        MainTestSupport.touch(inGiftPop(R.id.gift_num_ll));
        java.util.List<android.view.View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        MainTestSupport.touch(windows.get(windows.size() - 1).findViewWithTag(count));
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

    /**
     * Max, let onto a seat, taps the emoji button and picks the dice: it plays on his seat, shows
     * the face the room socket threw, then goes. Off a seat there is no emoji button.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSeatedUsersDicePlaysOnHisSeatAndShowsTheFaceThrown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // from Loading, which reads the screen's size that the seats are laid out by
        MainTestSupport.login(MAX);
        MainTestSupport.openMeTab();
        MeshowRoomActivity room = MainTestSupport.enterRoom(LILY, KKType.RoomSourceType.DATE_SONG);
        android.view.View emojiButton = room.findViewById(R.id.btn_emoji);
        TextView mic = room.findViewById(R.id.mic_live_tv);
        await(() -> room.getRoomInfo() != null && room.getString(R.string.kk_onlive_request).contentEquals(mic.getText()));
        assertEquals(android.view.View.GONE, emojiButton.getVisibility());
        try (java.net.Socket lily = enterAs(LILY)) {
            send(lily, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.APPLY_HOST));
            await(() -> HostModel.isHost(LILY));
            MainTestSupport.touch(mic);
            await(() -> room.getString(R.string.kk_onlive_cancel).contentEquals(mic.getText()));
            send(lily, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.SEAT_STATE, "userId", MAX));
            await(() -> emojiButton.getVisibility() == android.view.View.VISIBLE
                    && DownloadAndZipManager.getInstance().getEmojiData().size() == 3);
            MainTestSupport.touch(emojiButton);
            android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            android.widget.GridLayout emojis = (android.widget.GridLayout) find(pop, v -> v instanceof android.widget.GridLayout);
            assertEquals(3, emojis.getChildCount());
            MainTestSupport.touch(emojis.getChildAt(1));
            int face = new org.json.JSONObject(MainTestSupport.hear(lily, String.valueOf(BaseDateMsgRequestor.SEND_EMOJI))).getInt("result");

            android.view.ViewGroup giftArea = room.findViewById(R.id.gift_area);
            await(() -> giftArea.getChildCount() == 1 && colour(giftArea.getChildAt(0)) == frameColour(1, 0));
            android.view.View dice = giftArea.getChildAt(0);
            // laid out: its middle is on Max's seat, the first of the grid
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            android.view.View seat = ((GridView) room.findViewById(R.id.grid_view)).getChildAt(0);
            android.graphics.Rect seatRect = new android.graphics.Rect();
            android.graphics.Rect diceRect = new android.graphics.Rect();
            seat.getGlobalVisibleRect(seatRect);
            dice.getGlobalVisibleRect(diceRect);
            assertEquals(true, seatRect.contains(diceRect.centerX(), diceRect.centerY()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(frameColour(1, face), colour(dice));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(0, giftArea.getChildCount());
        }
    }

    /** The colour a view shows at its middle. */
    private static int colour(android.view.View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour of the frame of the emoji downloaded. */
    private static int frameColour(int emoji, int frame) {
        String url = DownloadAndZipManager.getInstance().getEmojiData().get(emoji).getFrameUrl(frame);
        return android.graphics.BitmapFactory.decodeFile(android.net.Uri.parse(url).getPath()).getPixel(0, 0);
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

    /** Rosa's room, the main screen's first, brings the goods on her shown shelf: her two scarves and the tea tray. */
    @Test
    public void rosasRoomBringsTheGoodsOfHerShelf() throws Exception {
        ListView rooms = MainTestSupport.openHome(MAX).getView().findViewById(R.id.room_list);
        MainTestSupport.touch(rooms.getChildAt(0));
        MeshowRoomActivity room = Robolectric.buildActivity(MeshowRoomActivity.class, MainTestSupport.nextStarted((android.app.Activity) rooms.getContext())).setup().get();
        await(() -> room.getRoomInfo() != null);
        assertEquals("Rosa", room.getRoomInfo().getNickName());
        android.view.View bringGoods = room.findViewById(R.id.btn_bring_goods);
        await(() -> bringGoods.getVisibility() == android.view.View.VISIBLE);
        MainTestSupport.touch(bringGoods);
        await(() -> inLatestPop(R.id.bring_goods_rv) != null
                && ((android.support.v7.widget.RecyclerView) inLatestPop(R.id.bring_goods_rv)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void rosaSeesMaxComeInAndMutesAndKicksHimFromHisCard() throws Exception {
        MeshowRoomActivity room = tapRoomRow(ROSA, 0).get();
        try (java.net.Socket max = MainTestSupport.enterRoomAs(ROSA, MAX)) {
            await(() -> shownChatLine(room, "Max") != null);
            moderateMax(room, R.string.kk_room_mem_list_no_speak);
            await(() -> chatLine(room, "Max " + room.getString(R.string.kk_shuted_up)) != null);
            moderateMax(room, R.string.kk_room_mem_list_kick_out);
            await(() -> chatLine(room, "Max " + room.getString(R.string.kk_kicked_out)) != null);
        }
    }

    @Test
    public void theRankListsWhoGaveAndTheOwnerClearsIt() throws Exception {
        // in Max's own room, as other tests spend his balance
        MainTestSupport.startApp(MAX);
        MeshowRoomActivity room = MainTestSupport.enterRoom(MAX, KKType.RoomSourceType.DATE_SONG);
        await(() -> room.getRoomInfo() != null);
        try (java.net.Socket lily = MainTestSupport.enterRoomAs(MAX, LILY)) {
            // the room lists who is online before the rank is first opened
            org.json.JSONArray online = new org.json.JSONArray();
            for (Object[] member : new Object[][]{{MAX, "Max"}, {LILY, "Lily"}, {ROSA, "Rosa"}}) online.put(new org.json.JSONObject().put("userId", member[0]).put("nickname", member[1]));
            RoomSocketServer.getInstance().room(room.getRoomInfo().roomId).broadcast(RoomSocketServer.message(BaseDateMsgRequestor.ONLINE_MEMBERS).put("members", online));
            send(lily, SocketMessagFormer.buildMessage(SocketMessagFormer.SEND_GIFT, "giftId", 2, "giftCount", 3, "dUserId", MAX));
            await(() -> chatLine(room, "Lily gives Max Heart x3") != null);
            // its line in the chat, once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(1, chatLines(room, "Lily gives Max Heart x3").size());
            MainTestSupport.touch(room.findViewById(R.id.top_line_rank));
            android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            await(() -> find(pop, "1. Lily") != null);
            assertEquals(true, find(pop, room.getString(R.string.kk_date_rank_online) + " 3") != null && find(pop, "Rosa") != null);

            MainTestSupport.touch(find(pop, room.getString(R.string.kk_date_rank_clean)));
            MainTestSupport.touch(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.kk_sure)));
            await(() -> find(pop, "1. Lily") == null);
        }
    }

    @Test
    public void aGiftPlaysOnlyWhileTheRoomIsSeen() throws Exception {
        MainTestSupport.login(MAX);
        ActivityController<MeshowRoomActivity> controller = openLilysRoom(KKType.RoomSourceType.NORMAL);
        MeshowRoomActivity room = controller.get();
        await(() -> room.getRoomInfo() != null);
        try (java.net.Socket lily = enterAs(LILY)) {
            controller.pause();
            send(lily, SocketMessagFormer.buildMessage(SocketMessagFormer.SEND_GIFT, "giftId", 1, "giftCount", 1, "dUserId", MAX));
            MainTestSupport.hear(lily, "\"giftCount\":1");
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            controller.resume();
            // Had the first gift played unseen, the second would wait behind it.
            send(lily, SocketMessagFormer.buildMessage(SocketMessagFormer.SEND_GIFT, "giftId", 1, "giftCount", 2, "dUserId", MAX));
            await(() -> find(room.getWindow().getDecorView(), "Lily sent Rose x2") != null);
        }
    }

    @Test
    public void theCardsFollowButtonShowsTheFollowThatCameBack() throws Exception {
        MeshowRoomActivity room = tapRoomRow(ROSA, 0).get();
        try (java.net.Socket max = MainTestSupport.enterRoomAs(ROSA, MAX)) {
            await(() -> shownChatLine(room, "Max") != null);
            MainTestSupport.touch(shownChatLine(room, "Max"));
            await(() -> inLatestPop(R.id.user_attention) != null && inLatestPop(R.id.user_attention).isShown());
            TextView follow = (TextView) inLatestPop(R.id.user_attention);
            assertEquals(room.getString(R.string.kk_add_attention), follow.getText().toString());
            MainTestSupport.touch(follow);
            await(() -> room.getString(R.string.kk_dynamic_status_attentioned).contentEquals(follow.getText()));
            MainTestSupport.touch(follow);
            await(() -> room.getString(R.string.kk_add_attention).contentEquals(follow.getText()));
        }
    }

    private static final long ROSA = 1001;
    private static final long TOM = 1002;

    /**
     * The user, started from Loading (which reads the screen's size), taps on the main screen the
     * row of a hot room (the room id is its owner's): 0 Rosa's show room, 1 Tom's date-song room,
     * 2 Mia's date room, 3 Leo's hosted date room.
     */
    private static ActivityController<MeshowRoomActivity> tapRoomRow(long userId, int row) throws Exception {
        MainTestSupport.login(userId);
        MainTestSupport.openMeTab();
        com.galmeto.meshow.main.homeFrag.v.HomeFragment home = MainTestSupport.openHome(userId);
        ListView rooms = home.getView().findViewById(R.id.room_list);
        MainTestSupport.touch(rooms.getChildAt(row));
        ActivityController<MeshowRoomActivity> room = Robolectric.buildActivity(MeshowRoomActivity.class,
                MainTestSupport.nextStarted(home.getActivity())).setup();
        await(() -> room.get().getRoomInfo() != null);
        return room;
    }

    /** The shown line of the room's chat that holds the text, or null. */
    private static android.view.View shownChatLine(MeshowRoomActivity room, String text) {
        ListView chat = (ListView) find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatListView);
        for (int i = 0; i < chat.getChildCount(); i++) {
            android.view.View line = chat.getChildAt(i);
            if (line.isShown() && find(line, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null) {
                return line;
            }
        }
        return null;
    }

    /** What the connection hears from its start up to the first message holding the part. */
    private static java.util.List<String> hearUntil(java.net.Socket socket, String part) throws Exception {
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), "UTF-8"));
        java.util.List<String> heard = new java.util.ArrayList<>();
        do {
            heard.add(in.readLine());
        } while (!heard.get(heard.size() - 1).contains(part));
        return heard;
    }

    /**
     * Max taps Rosa's row: the chat sits over the bottom line, below the header, so his tap on her
     * avatar opens her card, which shows her name, the follow button and an actor's part.
     */
    @Test
    public void theOwnersAvatarTakesItsTapAndHerCardShowsAnActor() throws Exception {
        MeshowRoomActivity room = tapRoomRow(MAX, 0).get();
        MainTestSupport.touch(room.findViewById(R.id.wav_layout));
        await(() -> inLatestPop(R.id.name) != null && "Rosa".contentEquals(((TextView) inLatestPop(R.id.name)).getText()));
        assertEquals(true, inLatestPop(R.id.name).isShown());
        assertEquals(true, inLatestPop(R.id.user_attention).isShown());
        assertEquals(true, inLatestPop(R.id.main_info_ll).isShown());
        // Max follows her, and the chat says so (a click: a touch on the card's follow does not reach it here)
        MainTestSupport.touch(inLatestPop(R.id.user_attention));
        await(() -> chatLine(room, "You follow the actor now") != null);
    }

    /**
     * Max in Tom's date-song room: the host place is refused him (no actor); seated by Tom, he
     * leaves the room, and his seat is given up before his connection closes; Tom hears him go.
     */
    @Test
    public void leavingADateSongRoomGivesUpTheSeatBeforeTheConnectionCloses() throws Exception {
        ActivityController<MeshowRoomActivity> controller = tapRoomRow(MAX, 1);
        MeshowRoomActivity room = controller.get();
        MainTestSupport.touch(room.findViewById(R.id.host_seat_root).findViewById(R.id.avatar));
        await(() -> room.getString(R.string.kk_only_anchor_in_mic).equals(ShadowToast.getTextOfLatestToast()));
        TextView mic = room.findViewById(R.id.mic_live_tv);
        try (java.net.Socket tom = MainTestSupport.enterRoomAs(TOM, TOM)) {
            send(tom, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.APPLY_HOST));
            await(() -> HostModel.isHost(TOM));
            MainTestSupport.touch(mic);
            await(() -> room.getString(R.string.kk_onlive_cancel).contentEquals(mic.getText()));
            send(tom, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.SEAT_STATE, "userId", MAX));
            await(() -> room.getString(R.string.kk_already_up).contentEquals(mic.getText()));

            room.onBackPressed();
            controller.pause().stop().destroy();
            java.util.List<String> heard = hearUntil(tom, "\"MsgTag\":\"" + MeshowSocketMessagFormer.MEMBER_LEAVE + "\"");
            assertEquals(1, new org.json.JSONObject(heard.get(heard.size() - 1)).getInt("memberCount"));
            String seats = null;
            for (String line : heard) {
                seats = line.contains("\"MsgTag\":\"" + BaseDateMsgRequestor.SEAT_LIST + "\"") ? line : seats;
            }
            assertEquals(false, seats.contains("\"userId\":" + MAX));
        }
    }

    /** Seated in Tom's date-song room, which went online and joined its channel, Max's mic button turns his mic off and on, and Tom hears each. */
    @Test
    public void aSeatedUsersMicButtonReachesTheRoom() throws Exception {
        MeshowRoomActivity room = tapRoomRow(MAX, 1).get();
        TextView mic = room.findViewById(R.id.mic_live_tv);
        try (java.net.Socket tom = MainTestSupport.enterRoomAs(TOM, TOM)) {
            send(tom, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.APPLY_HOST));
            await(() -> HostModel.isHost(TOM) && mic.isShown());
            MainTestSupport.touch(mic);
            await(() -> room.getString(R.string.kk_onlive_cancel).contentEquals(mic.getText()));
            send(tom, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.SEAT_STATE, "userId", MAX));
            android.widget.ImageView micButton = room.findViewById(R.id.btn_audio_mic_switch);
            await(micButton::isShown);
            // the channel, fetched once the room is online, may join a moment after the button shows: Max taps again until it shows his mic off
            for (int i = 0; i < 20 && shadowOf(micButton.getDrawable()).getCreatedFromResId() != R.drawable.kk_date_close_record; i++) {
                MainTestSupport.touch(micButton);
                Thread.sleep(200);
            }
            String heard = MainTestSupport.hear(tom, "\"MsgTag\":\"" + BaseDateMsgRequestor.MIC_STATE + "\"");
            assertEquals(MAX, new JSONObject(heard).getLong("userId"));
            assertEquals(0, new JSONObject(heard).getInt("state"));
            MainTestSupport.touch(micButton);
            assertEquals(R.drawable.kk_date_open_record, shadowOf(micButton.getDrawable()).getCreatedFromResId());
            assertEquals(1, new JSONObject(MainTestSupport.hear(tom, "\"MsgTag\":\"" + BaseDateMsgRequestor.MIC_STATE + "\"")).getInt("state"));
        }
    }

    /**
     * In Mia's date room the bottom line shows no date-song buttons; seated, Max sees the date and
     * the mic switch, which turns his mic off, and Lily hears it; the date offers him Lily.
     */
    @Test
    public void aSeatedUsersMicSwitchInADateRoomReachesTheRoom() throws Exception {
        MeshowRoomActivity room = tapRoomRow(MAX, 2).get();
        for (int id : new int[]{R.id.mic_live_tv, R.id.seat_rl, R.id.btn_date, R.id.btn_emoji, R.id.btn_extra, R.id.btn_audio_mic_switch}) {
            assertEquals(false, room.findViewById(id).isShown());
        }
        GridView seats = room.findViewById(R.id.grid_view);
        try (java.net.Socket lily = MainTestSupport.enterRoomAs(1003, LILY)) {
            send(lily, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.REQUEST_SEAT, "seatIndex", 1));
            await(() -> seats.getChildCount() > 0 && find(seats.getChildAt(1), "Lily") != null);
            MainTestSupport.touch(seats.getChildAt(0));
            android.view.View micSwitch = room.findViewById(R.id.btn_audio_mic_switch);
            await(() -> micSwitch.isShown() && room.findViewById(R.id.btn_date).isShown());
            java.util.concurrent.FutureTask<String> state = new java.util.concurrent.FutureTask<>(
                    () -> MainTestSupport.hear(lily, "\"MsgTag\":\"" + BaseDateMsgRequestor.MIC_STATE + "\""));
            new Thread(state).start();
            // the channel may join a moment after he sits: Max taps again until Lily hears
            for (int i = 0; i < 20 && !state.isDone(); i++) {
                MainTestSupport.touch(micSwitch);
                Thread.sleep(200);
            }
            assertEquals(MAX, new JSONObject(state.get()).getLong("userId"));
            assertEquals(0, new JSONObject(state.get()).getInt("state"));
            MainTestSupport.touch(room.findViewById(R.id.btn_date));
            await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                    && find(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView(), "Lily") != null);
        }
    }

    /** In Tom's date-song room the menu opens with the room's entries; its share's copy takes the room's link. */
    @Test
    public void aDateSongRoomsMenuOpensAndShares() throws Exception {
        MeshowRoomActivity room = tapRoomRow(MAX, 1).get();
        java.util.function.Function<String, android.view.View> inPop = text -> find(
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        MainTestSupport.touch(room.findViewById(R.id.btn_more));
        String share = room.getString(R.string.kk_share);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && inPop.apply(room.getString(R.string.kk_room_menutitle_change_account)) != null && inPop.apply(share) != null);
        MainTestSupport.touch(inPop.apply(share));
        String copy = room.getString(android.R.string.copyUrl);
        await(() -> inPop.apply(copy) != null);
        MainTestSupport.touch(inPop.apply(copy));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(MeshowServerConfig.HTTP_SERVER_WEB_SHARE.getUrl() + "/room?roomId=1002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Max leaves Tom's date-song room: its managers stop with it, so its gift guide does not come a minute later. */
    @Test
    public void aLeftRoomsGiftGuideDoesNotCome() throws Exception {
        ActivityController<MeshowRoomActivity> controller = tapRoomRow(MAX, 1);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String guide = RuntimeEnvironment.getApplication().getString(R.string.kk_room_send_gift_guide);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals(null, dialog.isShowing() ? find(dialog.getWindow().getDecorView(), guide) : null);
        }
    }

    /** Rosa made Lily an admin of her room (Lily was there on another device): Lily kicks Max, a plain user, out from his card. */
    @Test
    public void anAdminKicksAPlainUserOut() throws Exception {
        StubServer.start();
        try (java.net.Socket rosa = MainTestSupport.enterRoomAs(ROSA, ROSA);
             java.net.Socket lily = MainTestSupport.enterRoomAs(ROSA, LILY)) {
            MainTestSupport.hear(lily, "\"MsgTag\":\"" + MeshowSocketMessagFormer.MEMBER_LIST + "\"");
            send(rosa, SocketMessagFormer.buildMessage(SocketMessagFormer.SET_ADMIN, "userId", LILY));
            MainTestSupport.hear(rosa, "\"MsgTag\":\"" + MeshowSocketMessagFormer.MEMBER_UPDATE + "\"");
            MeshowRoomActivity room = tapRoomRow(LILY, 0).get();
            try (java.net.Socket max = MainTestSupport.enterRoomAs(ROSA, MAX)) {
                await(() -> shownChatLine(room, "Max") != null);
                moderateMax(room, R.string.kk_room_mem_list_kick_out);
                await(() -> chatLine(room, "Max " + room.getString(R.string.kk_kicked_out)) != null);
            }
        }
    }

    /**
     * In Tom's date-song room on a phone the top line's panel names the play rules it opens, and a free
     * seat of the second row takes Max's finger (not the chat) and offers the mic queue.
     */
    @Test
    public void aDateSongRoomsPanelAndFreeSeatsTakeTheirTouch() throws Exception {
        MeshowRoomActivity room = tapRoomRow(MAX, 1).get();
        TextView panel = room.findViewById(R.id.top_line_panel);
        String rules = room.getString(R.string.kk_date_song_play_rule);
        assertEquals(rules, panel.getText().toString());
        java.util.function.Predicate<String> popShows = text -> {
            android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && find(pop.getContentView(), text) != null;
        };
        MainTestSupport.touch(panel);
        await(() -> popShows.test(rules));
        room.onBackPressed();
        MainTestSupport.touch(((GridView) room.findViewById(R.id.grid_view)).getChildAt(7));
        await(() -> popShows.test(room.getString(R.string.kk_date_song_apply)));
    }

    /** In Leo's hosted date room the host place shows Leo once he takes it. */
    @Test
    public void theHostedDateRoomShowsItsHost() throws Exception {
        MeshowRoomActivity room = tapRoomRow(MAX, 3).get();
        TextView host = room.findViewById(R.id.host_seat_root).findViewById(R.id.guest_name);
        try (java.net.Socket leo = MainTestSupport.enterRoomAs(1004, 1004)) {
            send(leo, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.APPLY_HOST));
            await(() -> "Leo".contentEquals(host.getText()) && host.isShown());
        }
    }

    /** In Mia's date room Max taps the seat Lily took: her card opens. */
    @Test
    public void aTapOnATakenSeatOfADateRoomOpensItsUsersCard() throws Exception {
        MeshowRoomActivity room = tapRoomRow(MAX, 2).get();
        GridView seats = room.findViewById(R.id.grid_view);
        try (java.net.Socket lily = MainTestSupport.enterRoomAs(1003, LILY)) {
            send(lily, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.REQUEST_SEAT, "seatIndex", 0));
            await(() -> seats.getChildCount() > 0 && find(seats.getChildAt(0), "Lily") != null);
            tapUntil(seats.getChildAt(0), () -> inLatestPop(R.id.name) != null
                    && "Lily".contentEquals(((TextView) inLatestPop(R.id.name)).getText()) && inLatestPop(R.id.name).isShown());
        }
        // the share's copy takes the room's link
        room.onBackPressed();
        MainTestSupport.touch(room.findViewById(R.id.top_line_panel));
        String copy = room.getString(android.R.string.copyUrl);
        await(() -> find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), copy) != null);
        MainTestSupport.touch(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), copy));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(MeshowServerConfig.HTTP_SERVER_WEB_SHARE.getUrl() + "/room?roomId=1003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * In Mia's date room, with Max and Lily seated, Lily's heart to Mia shows its line once, flies
     * from her seat, and the panel's balance drops.
     */
    @Test
    public void aGiftInADateRoomWithTwoSeatedGivesItsLineAndPlaysOnTheSeat() throws Exception {
        MeshowRoomActivity room = tapRoomRow(LILY, 2).get();
        GridView seats = room.findViewById(R.id.grid_view);
        try (java.net.Socket max = MainTestSupport.enterRoomAs(1003, MAX)) {
            send(max, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.REQUEST_SEAT, "seatIndex", 0));
            await(() -> seats.getChildCount() > 0 && find(seats.getChildAt(0), "Max") != null);
            MainTestSupport.touch(seats.getChildAt(1));
            await(() -> find(seats.getChildAt(1), "Lily") != null);
            long money = CoreApi.getUser(LILY).money;
            pickGift(room, 1);
            MainTestSupport.touch(inGiftPop(R.id.send_gift_btn));
            // laid out, the heart's middle is on Lily's seat, where its flight starts
            android.view.ViewGroup giftArea = room.findViewById(R.id.gift_area);
            await(() -> giftArea.getChildCount() == 1 && giftArea.getChildAt(0).getWidth() > 0);
            android.view.View heart = giftArea.getChildAt(0);
            int[] area = new int[2];
            giftArea.getLocationInWindow(area);
            android.graphics.Rect seat = new android.graphics.Rect();
            seats.getChildAt(1).getGlobalVisibleRect(seat);
            assertEquals(true, seat.contains(area[0] + heart.getLeft() + heart.getWidth() / 2, area[1] + heart.getTop() + heart.getHeight() / 2));
            await(() -> chatLines(room, "Lily gives Mia Heart x1").size() == 1
                    && String.format(java.util.Locale.US, "%,d", money - 10).contentEquals(((TextView) inGiftPop(R.id.go_fill_mon)).getText()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(1, chatLines(room, "Lily gives Mia Heart x1").size());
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
        MainTestSupport.touch(room.findViewById(R.id.btn_more));
        // the shelf's coupon tip may show over the room at any time, so the menu and the tasks are looked for in every window
        String goldTask = room.getString(R.string.kk_room_menutitle_gold_task);
        await(() -> inWindows(v -> find(v, goldTask) != null) != null);
        MainTestSupport.touch(find(inWindows(v -> find(v, goldTask) != null), goldTask));
        await(() -> inWindows(v -> v.findViewById(R.id.kk_gold_task_check_in) != null) != null);
        android.view.View goldTasks = inWindows(v -> v.findViewById(R.id.kk_gold_task_check_in) != null);
        TextView checkIn = goldTasks.findViewById(R.id.kk_gold_task_check_in);
        android.view.ViewGroup tasks = goldTasks.findViewById(R.id.kk_gold_task_list);
        await(() -> tasks.getChildCount() == 3 && checkIn.isEnabled());
        java.util.function.IntFunction<TextView> receive = i -> tasks.getChildAt(i).findViewById(R.id.kk_gold_task_receive);
        assertEquals(false, receive.apply(0).isEnabled());

        MainTestSupport.touch(checkIn);
        await(() -> !checkIn.isEnabled() && receive.apply(0).isEnabled());
        assertEquals(room.getString(R.string.kk_gold_task_checked_in), checkIn.getText().toString());
        assertEquals(false, receive.apply(1).isEnabled());
        long afterCheckIn = CoreApi.getUser(MAX).money;
        assertEquals(true, afterCheckIn > before);
        assertEquals(String.valueOf(afterCheckIn), ((TextView) goldTasks.findViewById(R.id.kk_gold_task_award)).getText().toString());

        MainTestSupport.touch(receive.apply(0));
        await(() -> !receive.apply(0).isEnabled() && CommonSetting.getInstance().getMoney() == afterCheckIn + 20);
        assertEquals(afterCheckIn + 20, CoreApi.getUser(MAX).money);

        // the room tells of the gold Max has now: it is his balance
        RoomSocketServer.getInstance().room(room.getRoomInfo().roomId).broadcast(RoomSocketServer.message(MeshowSocketMessagFormer.ROOM_EVENT).put("type", 14).put("value", 5000));
        await(() -> CommonSetting.getInstance().getMoney() == 5000);
    }

    /**
     * Lily in Max's room with three more members: the guard place beside the members on the top line
     * offers Max's guards under tabs whose titles read whole; the silver guard's dearest offer (6000)
     * is more than her balance and opens the recharge, one month of bronze (300) is paid from it and
     * the room hears of its guard.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGuardPlaceSellsTheOwnersGuardsFromTheBalance() throws Exception {
        MainTestSupport.startApp(LILY);
        MeshowRoomActivity room = MainTestSupport.enterRoom(MAX, KKType.RoomSourceType.NORMAL);
        CoreApi.User lily = CoreApi.getUser(LILY);
        long balance = lily.money;
        android.support.v7.widget.RecyclerView members = room.findViewById(R.id.noble_top_line);
        try (java.net.Socket sue = MainTestSupport.enterRoomAs(MAX, 10000003);
             java.net.Socket ned = MainTestSupport.enterRoomAs(MAX, 10000009);
             java.net.Socket rosa = MainTestSupport.enterRoomAs(MAX, ROSA)) {
            await(() -> room.getRoomInfo() != null && members.getAdapter().getItemCount() == 4);
            MainTestSupport.touch(room.findViewById(R.id.top_line_guard));
        }
        // The pop's window lays it out, so the pager holds its pages.
        await(() -> inLatestPop(R.id.kk_guard_name) != null
                && "Bronze guard".contentEquals(((TextView) inLatestPop(R.id.kk_guard_name)).getText()));
        android.view.ViewGroup tabs = (android.view.ViewGroup) inLatestPop(R.id.cbi_view);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(1, ((TextView) tabs.getChildAt(i)).getLineCount());
        }
        // the current tab's line lies under its title, not across it
        android.view.View current = tabs.getChildAt(0);
        android.graphics.Bitmap line = android.graphics.Bitmap.createBitmap(current.getWidth(), current.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        current.getBackground().setBounds(0, 0, current.getWidth(), current.getHeight());
        current.getBackground().draw(new android.graphics.Canvas(line));
        assertEquals(0, line.getPixel(current.getWidth() / 2, current.getHeight() / 2));
        assertEquals(0xFFFFFFFF, line.getPixel(current.getWidth() / 2, current.getHeight() - 1));
        // she swipes to the silver guard's page
        com.galmeto.meshow.room.widget.PageEnabledViewPager guards = (com.galmeto.meshow.room.widget.PageEnabledViewPager) inLatestPop(R.id.pevp_view);
        guards.setCurrentItem(1, false);
        android.view.View silver = guards.getChildAt(1);
        MainTestSupport.touch(((android.view.ViewGroup) silver.findViewById(R.id.kk_guard_periods)).getChildAt(1));
        MainTestSupport.touch(silver.findViewById(R.id.kk_guard_buy));
        assertEquals(FillMoneyActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertEquals(balance, lily.money);

        // A while later (a tap within 500 ms of the last one counts for nothing) she buys bronze.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        guards.setCurrentItem(0, false);
        MainTestSupport.touch(inLatestPop(R.id.kk_guard_buy));
        await(() -> lily.money == balance - 300 && CommonSetting.getInstance().getMoney() == balance - 300);
        await(() -> chatLine(room, "Lily became a guard: Bronze guard") != null);
    }

    /**
     * Max's balance in the gift panel opens the recharge screen: it lists the server's payment
     * methods and prices the amounts in coins from the start; a charge stays unpaid.
     */
    @Test
    public void theGiftPanelsBalanceOpensTheRechargeAndAChargeStaysUnpaid() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(MAX);
        long balance = CoreApi.getUser(MAX).money;
        await(() -> room.getRoomInfo() != null);
        MainTestSupport.touch(room.findViewById(R.id.btn_gift));
        await(() -> inLatestPop(R.id.go_fill_mon) != null);
        MainTestSupport.touch(inLatestPop(R.id.go_fill_mon));
        Intent opened = shadowOf(room).getNextStartedActivity();
        FillMoneyActivity recharge = Robolectric.buildActivity(FillMoneyActivity.class, opened).setup().get();
        TextView firstMethod = recharge.findViewById(R.id.paymethod_1);
        await(() -> firstMethod.getText().length() > 0);
        assertEquals("1万" + room.getString(R.string.kk_money), ((TextView) recharge.findViewById(R.id.money_100_tv)).getText().toString());
        // The method with a reward tip comes first.
        assertEquals(room.getString(R.string.fill_money_wechat), firstMethod.getText().toString());
        assertEquals(room.getString(R.string.fill_money_alipay), ((TextView) recharge.findViewById(R.id.paymethod_2)).getText().toString());
        assertEquals(android.view.View.INVISIBLE, recharge.findViewById(R.id.paymethod_4).getVisibility());

        MainTestSupport.touch(recharge.findViewById(R.id.money_100_view));
        MainTestSupport.touch(recharge.findViewById(R.id.paymethod_2));
        int toasts = ShadowToast.shownToastCount();
        MainTestSupport.touch(recharge.findViewById(R.id.charge_btn));
        // the unpaid charge goes back to the room, which tells the user, once
        await(recharge::isFinishing);
        shadowOf(room).receiveResult(opened, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        assertEquals(room.getString(R.string.kk_room_recharge_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(balance, CoreApi.getUser(MAX).money);
        assertEquals(String.valueOf(balance), ((TextView) recharge.findViewById(R.id.left_money)).getText().toString());
    }

    /**
     * The owner opens Max's card from his line in the chat: it shows his name and no actor's part;
     * she picks the action from its menu.
     */
    private static void moderateMax(MeshowRoomActivity room, int action) throws Exception {
        MainTestSupport.touch(shownChatLine(room, "Max"));
        await(() -> inLatestPop(R.id.more_icon) != null && inLatestPop(R.id.more_icon).isShown());
        assertEquals("Max", ((TextView) inLatestPop(R.id.name)).getText().toString());
        assertEquals(true, inLatestPop(R.id.name).isShown());
        assertEquals(false, inLatestPop(R.id.main_info_ll).isShown());
        MainTestSupport.touch(inLatestPop(R.id.more_icon));
        MainTestSupport.touch(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(action)));
    }
}
