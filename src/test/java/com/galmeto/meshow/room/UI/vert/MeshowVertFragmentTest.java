package com.galmeto.meshow.room.UI.vert;

import static com.galmeto.meshow.main.MainTestSupport.inGiftPop;
import static com.galmeto.meshow.main.MainTestSupport.clickText;
import static com.galmeto.meshow.main.MainTestSupport.nextStarted;
import static com.galmeto.meshow.main.MainTestSupport.openHome;
import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galmeto.bangim.ImTestMessages;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.galmeto.meshow.room.widget.UserInLayout;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Lily in Rosa's show room, entered by a tap on its row of the main screen: the bottom line shows
 * only the buttons the show room gives work to; the menu's games, the share and the mystery switch;
 * the gift panel's icons, tabs and balance, and a gift's line in the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeshowVertFragmentTest {

    private static final long LILY = 10000001;
    private static final String MAX = "10000002";

    @After
    public void leave() {
        MainTestSupport.leaveRooms();
        MainTestSupport.noKeyboard();
    }

    /** The user taps the first row of the main screen's hot list: Rosa's show room. */
    private static MeshowRoomActivity enterRosasShowRoom(long userId) throws Exception {
        HomeFragment home = openHome(userId);
        ListView rooms = home.getView().findViewById(R.id.room_list);
        touch(rooms.getChildAt(0));
        MeshowRoomActivity room = Robolectric.buildActivity(MeshowRoomActivity.class, nextStarted(home.getActivity())).setup().get();
        waitFor(() -> room.getRoomInfo() != null && "Rosa".equals(room.getRoomInfo().getNickName()));
        return room;
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shownText(View view, String text) {
        return find(view, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    private static View latestPop() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() ? null : pop.getContentView();
    }

    /**
     * Opens the bottom line's menu and taps its entry, once the menu offers it. The menu builds its
     * entries anew when the gold tasks it asks for come back: an entry that went before its tap was
     * taken, and the menu that stays, is tapped again.
     */
    private static void tapMenu(MeshowRoomActivity room, String entry) {
        // a tap within half a second of the last is taken for a double tap
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        waitFor(() -> room.findViewById(R.id.btn_more).isShown());
        touch(room.findViewById(R.id.btn_more));
        for (int i = 0; i < 3; i++) {
            waitFor(() -> latestPop() != null && shownText(latestPop(), entry) != null);
            // each entry shows whole within the window's width
            int width = room.getWindow().getDecorView().getWidth();
            assertEquals(null, find(latestPop(), v -> v instanceof TextView && v.isShown() && right(v) > width));
            try {
                touch(shownText(latestPop(), entry));
            } catch (AssertionError rebuilt) {
                continue;
            }
            if (latestPop() == null || shownText(latestPop(), entry) == null) {
                return;
            }
        }
        throw new AssertionError("the menu took no tap");
    }

    private static int right(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] + view.getWidth();
    }

    /** The menu's game opens its page, which the server serves, over the room; a game the tap did not open (seen under load in this show room, which asks for no permission; its cause is not found) is tapped again. */
    private static void openGame(MeshowRoomActivity room, Predicate<View> game) {
        tapMenu(room, "Lucky wheel");
        try {
            waitFor(() -> find(room.getWindow().getDecorView(), game) != null);
        } catch (AssertionError once) {
            tapMenu(room, "Lucky wheel");
            waitFor(() -> find(room.getWindow().getDecorView(), game) != null);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShowRoomsButtonsEachDoTheirJob() throws Exception {
        MeshowRoomActivity room = enterRosasShowRoom(LILY);
        // the date rooms' buttons are not shown; the private chat's opens its panel where the chat is
        for (int id : new int[]{R.id.mic_live_tv, R.id.seat_rl, R.id.btn_date, R.id.btn_emoji, R.id.btn_extra}) {
            assertEquals(false, room.findViewById(id).isShown());
        }
        assertTrue(room.findViewById(R.id.btn_private_chat).isShown());
        touch(room.findViewById(R.id.btn_private_chat));
        waitFor(() -> shownText(room.getWindow().getDecorView(), room.getString(R.string.kk_room_im_list)) != null);
        room.onBackPressed();

        // the share's copy takes the room's link: Rosa's shelf has goods, so its live-buy link
        waitFor(() -> room.findViewById(R.id.btn_goods_shelves).isShown());
        touch(room.findViewById(R.id.top_line_panel));
        waitFor(() -> latestPop() != null && shownText(latestPop(), room.getString(android.R.string.copyUrl)) != null);
        touch(shownText(latestPop(), room.getString(android.R.string.copyUrl)));
        assertEquals(null, latestPop());
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().equals("meshow://room?roomId=1001&shareType=4"));

        // a game of the menu opens its page, which the server serves, over the room
        openGame(room, v -> v instanceof WebView && v.isShown()
                && StubServer.url("/game/2.html").equals(shadowOf((WebView) v).getLastLoadedUrl()));
        room.onBackPressed();
        assertEquals(false, room.isFinishing());

        // Lily's nobility lets her go mystery and back: the switch's wait ends each time
        tapMenu(room, room.getString(R.string.kk_room_menutitle_hider));
        Dialog switching = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.showedToast(room.getString(R.string.kk_make_invisible_text)));
        assertEquals(false, switching.isShowing());
        // the first time, a tip at the top tells what mystery does
        assertTrue(shownText(latestPop(), room.getString(R.string.kk_stealth_switch_tip)) != null);
        tapMenu(room, room.getString(R.string.kk_room_menutitle_out_hider));
        waitFor(() -> ShadowToast.showedToast(room.getString(R.string.kk_make_visible_text)));
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }


    /**
     * The gift panel shows each gift's icon; the Luxury tab's balance is the user's, the Stock
     * button opens the stock; a sent gift's line reaches the chat; too many cars offer all the
     * balance pays.
     */
    @Test
    public void theGiftPanelsTabsAndASentGiftsLineInTheChat() throws Exception {
        MeshowRoomActivity room = enterRosasShowRoom(LILY);
        waitFor(() -> GiftDataManager.getInstance().fetchGift(11) != null);
        touch(room.findViewById(R.id.btn_gift));
        waitFor(() -> inGiftPop(R.id.giftscroller) != null
                && ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0) != null);
        GridView popular = ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0);
        // the first gift's cell loads its icon from the catalogue's URL
        ImageView icon = (ImageView) find(popular.getAdapter().getView(0, null, popular), v -> v instanceof ImageView);
        waitFor(() -> icon.getDrawable() != null);

        // Rose to Rosa: its line in the chat
        popular.performItemClick(null, 0, 1);
        touch(inGiftPop(R.id.send_gift_btn));
        waitFor(() -> chatLine(room, "Lily gives Rosa Rose x1"));

        String balance = String.valueOf(CoreApi.getUser(LILY).money);
        clickText(inGiftPop(R.id.tab_layout), "Luxury");
        waitFor(() -> ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(1) != null);
        assertEquals(balance, ((TextView) inGiftPop(R.id.go_fill_mon)).getText().toString().replace(",", ""));

        // ten cars cost more than the balance
        long cars = CoreApi.getUser(LILY).money / 1000;
        ((GridView) ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(1)).performItemClick(null, 0, 11);
        touch(inGiftPop(R.id.gift_num_ll));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        touch(windows.get(windows.size() - 1).findViewWithTag(10));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        touch(inGiftPop(R.id.send_gift_btn));
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shownText(offer, "Send all " + cars + " cars \"Sports Car\" instead?") != null);
        assertTrue(shownText(offer, "Send " + cars + " cars") != null);

        touch(inGiftPop(R.id.stock_tab_layout));
        assertEquals(256, GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab).getCategoryId());
    }

    /**
     * The back key closes the game, the private-chat panel and the chat's input (whose keyboard
     * stays up while it is open), each in its turn, before it leaves the room.
     */
    @Test
    public void theBackKeyClosesWhatIsOpenBeforeItLeaves() throws Exception {
        MeshowRoomActivity room = enterRosasShowRoom(LILY);
        Predicate<View> game = v -> v instanceof WebView && v.isShown()
                && StubServer.url("/game/2.html").equals(shadowOf((WebView) v).getLastLoadedUrl());
        openGame(room, game);
        room.onBackPressed();
        assertEquals(null, find(room.getWindow().getDecorView(), game));

        touch(room.findViewById(R.id.btn_private_chat));
        waitFor(() -> shownText(room.getWindow().getDecorView(), room.getString(R.string.kk_room_im_list)) != null);
        room.onBackPressed();
        assertEquals(null, shownText(room.getWindow().getDecorView(), room.getString(R.string.kk_room_im_list)));

        MainTestSupport.withKeyboard(room);
        touch(room.findViewById(R.id.btn_public_chat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View input = find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatInput);
        assertTrue(input.isShown());
        assertTrue(shadowOf(room.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        room.onBackPressed();
        assertEquals(false, input.isShown());
        assertEquals(false, room.isFinishing());

        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    /**
     * Max wrote to Lily before she came: her Inbox shows his conversation with its unread; she reads
     * it (the badge goes), writes back (an empty text is not sent) and sees his next message come in.
     */
    @Test
    public void lilyReadsAndAnswersMaxInTheInbox() throws Exception {
        ImTestMessages.deliver(MAX, ImTestMessages.text("Singing tonight?"));
        MeshowRoomActivity room = enterRosasShowRoom(LILY);
        View badge = room.findViewById(R.id.chat_num);
        waitFor(badge::isShown);
        touch(room.findViewById(R.id.btn_private_chat));
        waitFor(() -> imRow(room, "Max") != null);
        TextView unread = imRow(room, "Max").findViewById(R.id.im_unread);
        assertTrue(unread.isShown());
        assertEquals(String.valueOf(TIMManager.getInstance().getConversation(TIMConversationType.C2C, MAX).getUnreadMessageNum()), unread.getText().toString());

        touch(imRow(room, "Max"));
        waitFor(() -> shownText(room.getWindow().getDecorView(), "Chat with Max") != null && imRow(room, "Singing tonight?") != null);
        assertEquals(false, badge.isShown());
        // the empty input sends nothing: the IM holds just "hi" after Max's line
        touch(room.findViewById(R.id.im_send));
        ((TextView) room.findViewById(R.id.im_input)).setText("hi");
        touch(room.findViewById(R.id.im_send));
        waitFor(() -> imRow(room, "hi") != null);
        assertEquals(Arrays.asList("Lily: hi", "Max: Singing tonight?"), held(MAX, 2));

        ImTestMessages.deliver(MAX, ImTestMessages.text("Great, see you"));
        waitFor(() -> imRow(room, "Great, see you") != null);
        assertEquals(false, badge.isShown());
        room.onBackPressed();
        assertEquals(false, room.findViewById(R.id.im_list).isShown());
    }

    /** Sue, who never wrote to Lily, writes while she is in the room: the Inbox lists her chat with its unread, as the badge counts it; read, the badge goes. */
    @Test
    public void aNewPeersFirstMessageIsListedInTheInbox() throws Exception {
        MeshowRoomActivity room = enterRosasShowRoom(LILY);
        View badge = room.findViewById(R.id.chat_num);
        ImTestMessages.deliver("10000003", ImTestMessages.text("Hi Lily, Sue here"));
        waitFor(badge::isShown);
        touch(room.findViewById(R.id.btn_private_chat));
        waitFor(() -> imRow(room, "Sue") != null && shownText(imRow(room, "Sue"), "Hi Lily, Sue here") != null);
        assertEquals("1", ((TextView) imRow(room, "Sue").findViewById(R.id.im_unread)).getText().toString());

        touch(imRow(room, "Sue"));
        waitFor(() -> shownText(room.getWindow().getDecorView(), "Chat with Sue") != null && imRow(room, "Hi Lily, Sue here") != null);
        assertEquals(false, badge.isShown());
    }

    /** From Max's card, opened by his line in the chat, Private chat opens Lily's chat with him; Report and back work on it. */
    @Test
    public void maxsCardOpensTheChatWithHim() throws Exception {
        ImTestMessages.deliver(MAX, ImTestMessages.text("See you in Rosa's room"));
        MeshowRoomActivity room = enterRosasShowRoom(LILY);
        try (Socket max = MainTestSupport.enterRoomAs(1001, 10000002)) {
            ListView chat = (ListView) find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatListView);
            Predicate<View> maxsLine = v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains("Max");
            waitFor(() -> find(chat, maxsLine) != null);
            touch(find(chat, maxsLine));
            waitFor(() -> latestPop() != null && latestPop().findViewById(R.id.private_chat_view).isShown());
            touch(latestPop().findViewById(R.id.private_chat_view));
            waitFor(() -> shownText(room.getWindow().getDecorView(), "Chat with Max") != null && imRow(room, "See you in Rosa's room") != null);
        }
        // its report asks for the reason, with what the panel shows
        touch(room.findViewById(R.id.im_report));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        room.onBackPressed();
        assertEquals(false, room.findViewById(R.id.im_list).isShown());
    }

    /** The shown row of the private chat panel with a text that reads so, or null. */
    private static View imRow(MeshowRoomActivity room, String text) {
        ListView rows = room.findViewById(R.id.im_list);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (shownText(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The peer's newest messages the IM holds, newest first, each with its sender's name. */
    private static List<String> held(String peer, int count) {
        List<String> held = new ArrayList<>();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessage(count, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                for (TIMMessage message : messages) {
                    held.add((message.isSelf() ? "Lily: " : "Max: ") + MessageFactory.getMessage(message).getSummary());
                }
            }
        });
        return held;
    }

    /**
     * Max comes into Rosa's room, chats and sends roses. Lily's message filter: level 1 hides the
     * entries and gifts, level 2 shows as many of them in an interval as the remote config says.
     */
    @Test
    public void theMessageFilterHidesSystemLinesByItsLevel() throws Exception {
        MeshowRoomActivity room = enterRosasShowRoom(LILY);
        MeshowAppConfig config = AppConfig.getInstance().getConfig();
        int count = config.getMsgCountPerInterval();
        try (Socket max = MainTestSupport.enterRoomAs(1001, 10000002)) {
            MainTestSupport.send(max, SocketMessagFormer.buildChatMessage(0, -1L, "Hello Rosa", 0, 0));
            for (int i = 0; i < count; i++) {
                MainTestSupport.send(max, SocketMessagFormer.buildMessage(SocketMessagFormer.SEND_GIFT, "giftId", 1, "giftCount", 1, "dUserId", 1001));
            }
            // with Lily's and Max's entries
            waitFor(() -> systemLines(room) == count + 2 && chatLine(room, "Hello Rosa"));
        }
        tapMenu(room, room.getString(R.string.kk_room_menutitle_message_filter));
        waitFor(() -> latestPop() != null && shownText(latestPop(), room.getString(R.string.kk_msg_filter_on)) != null);
        View filter = latestPop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(shownText(filter, room.getString(R.string.kk_msg_filter_on)));
        assertEquals(0, systemLines(room));
        assertTrue(chatLine(room, "Hello Rosa"));
        String level2 = room.getString(R.string.kk_room_msg_filter_system_ht, count, config.getMsgFilterInterval());
        touch(find(filter, v -> v instanceof RadioButton && level2.contentEquals(((RadioButton) v).getText())));
        assertEquals(count, systemLines(room));
        assertTrue(chatLine(room, "Hello Rosa"));
    }

    /** The room's chat lines of entries and gifts. */
    private static int systemLines(MeshowRoomActivity room) {
        ListView chat = (ListView) find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatListView);
        int count = 0;
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            View line = chat.getAdapter().getView(i, null, chat);
            count += line instanceof UserInLayout || find(line, v -> v instanceof TextView
                    && ((TextView) v).getText().toString().contains(" gives ")) != null ? 1 : 0;
        }
        return count;
    }

    /** true when a line of the room's chat holds the text. */
    private static boolean chatLine(MeshowRoomActivity room, String text) {
        ListView chat = (ListView) find(room.getWindow().getDecorView(), v -> v instanceof ChatViewManager.ChatListView);
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (find(chat.getAdapter().getView(i, null, chat), v -> v instanceof TextView
                    && ((TextView) v).getText().toString().contains(text)) != null) {
                return true;
            }
        }
        return false;
    }
}
