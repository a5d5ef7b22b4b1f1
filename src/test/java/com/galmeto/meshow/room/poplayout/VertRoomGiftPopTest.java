/*
 * Drives the gift panel end to end through the app's screens: it logs a user in, enters a room,
 * opens the panel with the gift button, picks a gift and a count, and presses send. It then checks
 * the chat line and the balance the panel shows against the server's account. The MainTestSupport
 * helpers find views in the popup and wait on conditions, and pickCount opens the count list and
 * taps the entry tagged with the count in the newest window. The first test also covers a count
 * the balance can't pay, and the second an empty typed count followed by a typed one. The Config
 * qualifiers fix the screen size and density.
 */
package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.main.MainTestSupport.inGiftPop;
import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.http.PhoneLoginReq;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** Lily (10000001) opens the gift panel in Max's room, sends him 10 hearts, then too many; she types a count of her own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VertRoomGiftPopTest {

    @After
    public void leaveRoom() {
        // Disconnecting the room socket after each test keeps a room left open from reaching the
        // next one.
        SocketManager.disconnect();
    }


    /** Picks the count in the panel's count list. */
    private static void pickCount(int count) {
        // Tapping the count area opens the count list in a window of its own; the last window in
        // the list is taken as the newest, and the entry is found by its tag, where the second
        // test passes -1 for the entry that lets a count be typed.
        touch(inGiftPop(R.id.gift_num_ll));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        touch(windows.get(windows.size() - 1).findViewWithTag(count));
    }

    private static String balance() {
        // The balance as the panel shows it; the second test compares it with a comma-grouped
        // number, so it is formatted text, not a raw amount.
        return ((TextView) inGiftPop(R.id.go_fill_mon)).getText().toString();
    }

    @Test
    public void sendsTheChosenGiftAndCountAndAShortBalanceIsStopped() throws Exception {
        StubServer.start();
        CoreApi.User lily = CoreApi.getUser(10000001);
        // The account's money is saved and set to 1000 so the amounts below are fixed; the finally
        // block puts it back even when an assertion fails, so later tests see the amount it had.
        long saved = lily.money;
        lily.money = 1000;
        try {
            AtomicReference<LoginParser> login = new AtomicReference<>();
            // Logs in by phone number and password through the HTTP task manager; the callback
            // stores the parser, and waitFor blocks until it is there.
            HttpTaskManager.getInstance().execute(new PhoneLoginReq(null, "13800000001", "lily123", login::set));
            waitFor(() -> login.get() != null);
            MainTestSupport.openMeTab();
            MeshowRoomActivity room = MainTestSupport.enterRoom(10000002, KKType.RoomSourceType.NORMAL);
            // Waits for the room info and for gift 2 in the gift data, so the panel has gifts to
            // show before it opens.
            waitFor(() -> room.getRoomInfo() != null && GiftDataManager.getInstance().fetchGift(2) != null);
            touch(room.findViewById(R.id.btn_gift));
            // The panel is ready once its scroller exists and the first page, tagged 0, has been
            // built.
            waitFor(() -> inGiftPop(R.id.giftscroller) != null
                    && ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0) != null);

            // The first tab (Popular: Rose 1, Heart 10, Kiss 50): Heart, then 10 of it.
            GridView popular = ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0);
            // Position 1 is the second gift of the first tab; at 10 each, 10 of them cost 100, so
            // the balance goes from 1000 to 900.
            popular.performItemClick(null, 1, 2);
            pickCount(10);
            assertEquals("10", ((TextView) inGiftPop(R.id.gift_num_edit)).getText().toString());
            touch(inGiftPop(R.id.send_gift_btn));
            // the room shows the gift and the balance its server tells
            ArrayList<View> lines = new ArrayList<>();
            // Both the chat line and the balance come back from the server after the tap, so each
            // poll looks again; lines keeps what it found, so a match stays found.
            waitFor(() -> {
                room.getWindow().getDecorView().findViewsWithText(lines, "Lily sent Heart x10", View.FIND_VIEWS_WITH_TEXT);
                return !lines.isEmpty() && "900".equals(balance());
            });
            assertEquals(900, lily.money);

            // 1314 hearts cost more than the 900 left: the panel offers the 90 it can pay and sends nothing.
            pickCount(1314);
            // a second tap within half a second is taken for a double tap
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // 1314 at 10 each is 13140, far over the 900 left, so send brings up a KKDialog prompt
            // instead of sending; 900 divided by 10 gives the 90 it offers.
            touch(inGiftPop(R.id.send_gift_btn));
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof KKDialog && prompt.isShowing());
            // Gives background work 300 ms and then runs the main looper, so any send already
            // started would show in the money and the balance; both staying at 900 shows nothing
            // went out.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(900, lily.money);
            assertEquals("900", balance());
        } finally {
            lily.money = saved;
        }
    }

    /**
     * From the start, Lily taps Rosa's room, picks the heart and "Other" in the count list: the
     * empty count sends nothing, the 3 she types sends three.
     */
    @Test
    public void aTypedCountIsTheOneTheNextSendUses() throws Exception {
        // Logs in from the app's first screen rather than through a direct request.
        MainActivity main = MainTestSupport.loginFromStart(10000001);
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.main_content);
        // Waits until the home's current channel is the hot list and it has rooms, before tapping
        // the first row.
        waitFor(() -> home.getCurrentChannel() instanceof HotFragment && !((HotFragment) home.getCurrentChannel()).getRooms().isEmpty());
        touch(((ListView) home.getCurrentChannel().getView().findViewById(R.id.room_list)).getChildAt(0));
        // The tap only records the intent to start the room; the test builds that activity itself
        // from the next started intent, since Robolectric does not launch it.
        MeshowRoomActivity room = Robolectric.buildActivity(MeshowRoomActivity.class, MainTestSupport.nextStarted(main)).setup().get();
        waitFor(() -> room.getRoomInfo() != null && GiftDataManager.getInstance().fetchGift(2) != null);
        // The balance is read after entering, so the final check is relative to whatever the
        // account holds now, not to a set amount.
        long money = CoreApi.getUser(10000001).money;
        touch(room.findViewById(R.id.btn_gift));
        waitFor(() -> inGiftPop(R.id.giftscroller) != null
                && ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0) != null);
        // Taps the second cell of the first page's grid.
        touch(((GridView) ((GiftScroller) inGiftPop(R.id.giftscroller)).getViewPage().findViewWithTag(0)).getChildAt(1));
        pickCount(-1);
        // Sending with the empty count sends nothing and moves the focus to the count field, as
        // the next assertion checks.
        touch(inGiftPop(R.id.send_gift_btn));

        View count = inGiftPop(R.id.gift_num_edit);
        assertTrue(count.isFocused());
        // Key down and key up for 3 go to the root view and reach the focused field, which then
        // holds "3".
        count.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
        count.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3));
        assertEquals("3", ((TextView) count).getText().toString());
        // As in the first test, the clock moves past the double-tap window so this send counts as
        // a new tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        touch(inGiftPop(R.id.send_gift_btn));
        // the empty count cost nothing, the three hearts 30
        waitFor(() -> String.format(Locale.US, "%,d", money - 30).equals(balance()));
        assertEquals(money - 30, CoreApi.getUser(10000001).money);
    }
}
