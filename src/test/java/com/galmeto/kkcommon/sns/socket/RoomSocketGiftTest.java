/*
 * Drives the room socket against RoomSocketServer after a phone login over HTTP, then feeds the
 * JSON messages it receives into the gift parsers and checks what GiftDataManager holds afterward.
 * Before each test it starts both servers, loads the gift list, logs in user 10000001 and connects
 * to room 777. The listener queues every incoming message, and next() hands out the first message
 * with a given tag. Each test disconnects afterward, so each test starts with a new connection.
 */
package com.galmeto.kkcommon.sns.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftListParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.UnlockGiftListParser;
import com.galmeto.meshow.http.PhoneLoginReq;
import com.galmeto.stubserver.RoomSocketServer;
import com.galmeto.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The room socket's gift messages, as the stand-in sends them to Lily (10000001) in room 777. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocketGiftTest {

    /**
     * Filled on the socket's thread and drained on the test thread, hence a blocking queue; it is
     * unbounded, so add never fails.
     */
    private final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void enterRoom() throws Exception {
        StubServer.start();
        RoomSocketServer.start();
        // Loads the gift list through another test's helper, so GiftDataManager already holds the
        // categories and gifts that the parsers update.
        com.galmeto.kkcommon.room.gift.GiftDataManagerTest.loadGiftList();
        // Lily logs in by phone, as the login screen does
        AtomicReference<Parser> login = new AtomicReference<>();
        HttpTaskManager.getInstance().execute(new PhoneLoginReq(null, "13800000001", "lily123", login::set));
        // Loops without a time limit until the login callback runs; idling the main looper
        // delivers it.
        while (login.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(login.get().isSuccess());
        // Connects only after the login has succeeded, since the sender in the broadcasts is the
        // logged-in user.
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
    }

    @After
    public void leaveRoom() {
        SocketManager.disconnect();
    }

    private JSONObject next(int msgTag) throws Exception {
        // Waits up to 10 seconds for each message. Messages with other tags are taken off the
        // queue and dropped, so a test must ask for messages in the order they arrive. The
        // AssertionError is thrown once a 10-second wait ends empty.
        for (JSONObject json; (json = messages.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (SocketBaseParser.getMsgTag(json) == msgTag) {
                return json;
            }
        }
        throw new AssertionError("no message " + msgTag);
    }

    /**
     * Looks in category 256 and casts the match to StockGift; 0 is returned both for a gift not in
     * the category and for a count of zero.
     */
    private static long stockCount(int giftId) {
        for (Gift gift : GiftDataManager.getInstance().getCategoryById(256).getGifts()) {
            if (gift.getId() == giftId) {
                return ((StockGift) gift).getGiftCount();
            }
        }
        return 0;
    }

    @Test
    public void stockListAndStockCountFillTheStockCategory() throws Exception {
        new StockGiftListParser(next(SocketMessagFormer.STOCK_GIFT_LIST), context).parse();
        GiftCategory stock = GiftDataManager.getInstance().getCategoryById(256);
        assertEquals(3, stock.getSortIndex());
        assertEquals(2, stockCount(11));
        long roses = stockCount(1);
        // At least two roses are needed, because two are sent below and the new count is checked
        // against the old one.
        assertTrue(roses >= 2);

        // Sends 2 of gift 1 to user 10000002; the server answers with a STOCK_GIFT message, and
        // parsing it should lower the count by 2, for example from 5 to 3.
        SocketManager.getInstance().send(SocketMessagFormer.buildSendGiftMessage(10000002, 1, 2));
        new StockGiftParser(next(SocketMessagFormer.STOCK_GIFT), context).parse();
        assertEquals(roses - 2, stockCount(1));
    }

    @Test
    public void unlockListMarksTheGifts() throws Exception {
        // After parsing, gift 12 is expected to be forbidden with a message that names the rich
        // level it needs, while gift 1 stays allowed.
        new UnlockGiftListParser(next(SocketMessagFormer.UNLOCK_GIFT_LIST)).parse();
        Gift rocket = GiftDataManager.getInstance().fetchGift(12);
        assertEquals(1, rocket.getIsForbidden());
        assertTrue(rocket.getMessage().contains("Rich level 5"));
        assertEquals(0, GiftDataManager.getInstance().fetchGift(1).getIsForbidden());
    }

    @Test
    public void sendGiftBroadcastNamesSenderReceiverGiftAndCount() throws Exception {
        // Arguments are the receiver's id, the gift id and the count, as the assertions below
        // show: gift 2, count 3, to user 10000002.
        SocketManager.getInstance().send(SocketMessagFormer.buildSendGiftMessage(10000002, 2, 3));
        RoomSendGiftParser parser = new RoomSendGiftParser(next(SocketMessagFormer.SEND_GIFT));
        // Uses parse2 rather than parse to fill the sender, receiver and gift fields read below.
        parser.parse2();
        assertEquals(CommonSetting.getInstance().getUserId(), parser.getSender().getUserId());
        assertEquals("Lily", parser.getSender().getNickName());
        assertEquals(10000002, parser.getReceiver().getUserId());
        assertEquals("Max", parser.getReceiver().getNickName());
        assertEquals(2, parser.getGiftId());
        assertEquals("Heart", parser.getGiftName());
        assertEquals(3, parser.getGiftCount());
        assertEquals(777, parser.getRoomId());
    }

    @Test
    public void malformedMessagesAreHandledAsTheBaseParserSays() throws Exception {
        // A message without a MsgTag gives the tag -1.
        assertEquals(-1, SocketBaseParser.getMsgTag(new JSONObject("{\"giftId\":1}")));
        RoomSendGiftParser empty = new RoomSendGiftParser(new JSONObject("{}"));
        // An empty object leaves the numbers at -1 and the gift name null.
        empty.parse2();
        assertEquals(-1, empty.getGiftId());
        assertEquals(-1, empty.getGiftCount());
        assertNull(empty.getGiftName());
        // one element that is no object drops the whole stock list
        new StockGiftListParser(next(SocketMessagFormer.STOCK_GIFT_LIST), context).parse();
        long roses = stockCount(1);
        // giftList holds a string with a JSON array of an object for gift 2 and the number 7.
        // Afterward gift 2 is not in the category (count 0), and the count of gift 1 is the same
        // as before.
        new StockGiftListParser(new JSONObject("{\"giftList\":\"[{\\\"giftId\\\":2,\\\"quantity\\\":9},7]\"}"), context).parse();
        assertEquals(0, stockCount(2));
        assertEquals(roses, stockCount(1));
        assertNotNull(SocketManager.getInstance());
    }
}
