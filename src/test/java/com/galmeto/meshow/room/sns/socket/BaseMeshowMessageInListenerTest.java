/*
 * Logs the user in before each test and disconnects the socket after it, then checks the room
 * socket and the room's HTTP requests against the StubServer's data. Socket replies reach an
 * anonymous BaseMeshowMessageInListener that stores them in AtomicReferences. HTTP replies are
 * caught through HttpMessageDump, whose registered callback receives each reply parser. waitFor
 * polls these references while running the main looper, so work posted to the main thread runs.
 * Fan counts, follow counts and balances are read before each step, so the checks are relative to
 * whatever earlier tests left.
 */
package com.galmeto.meshow.room.sns.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.sns.req.BuyPropReq;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.DynamicApi;
import com.galmeto.stubserver.RoomApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Lily (10000001) in a room: the room socket's messages reach the room's listener, a user query
 * about Max (10000002) is answered, her chat comes back to the room, and the room's requests
 * (cancel follow, name card, prop purchase) are answered from the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMeshowMessageInListenerTest {

    private static final long LILY = 10000001;
    private static final long MAX = 10000002;
    /** A room of this test alone, so that no other test's member is in it. */
    private static final long ROOM = 7770001;

    @Before
    public void logIn() throws Exception {
        // Every test starts logged in as LILY, so the socket and the requests act as that user.
        com.galmeto.meshow.main.MainTestSupport.login(LILY);
    }

    @After
    public void leaveRoom() {
        SocketManager.disconnect();
    }

    @Test
    public void roomMessagesReachTheListenerAndAUserQueryIsAnswered() throws Exception {
        AtomicReference<RoomMemListParser> memberList = new AtomicReference<>();
        AtomicReference<Integer> errorTag = new AtomicReference<>();
        AtomicReference<MessageParser> chat = new AtomicReference<>();
        // Only the three callbacks the test checks are overridden, and each stores its argument so
        // waitFor can see it.
        SocketManager.connect(ROOM, new BaseMeshowMessageInListener(true) {
            @Override
            public void onMemberList(RoomMemListParser parser) {
                memberList.set(parser);
            }

            @Override
            public void onPublicMessage(MessageParser parser) {
                chat.set(parser);
            }

            @Override
            public void onErrorCode(int type, int subType) {
                errorTag.set(type);
            }
        });
        // Joining the room brings the member list; a count of 1, holding the logged-in user's
        // nickname, shows the user is the only member of ROOM.
        waitFor(memberList);
        assertEquals(1, memberList.get().getMemberCount());
        assertEquals("Lily", memberList.get().getMemberList().get(0).getNickName());

        AtomicReference<RoomMember> queried = new AtomicReference<>();
        // Asks the room for MAX by id; the answer is stored through the method reference.
        SocketGetRoomInfoManager.queryUser(new SocketGetRoomInfoManager.QueryUser(MAX), queried::set);
        waitFor(queried);
        assertEquals("Max", queried.get().getNickName());

        // The chat goes out on the same socket and comes back as a public message from LILY, so
        // the room sends it back to its own sender.
        SocketManager.getInstance().send(SocketMessagFormer.buildChatMessage(0, -1L, "hello", 0, 0));
        waitFor(chat);
        assertEquals("hello", chat.get().getContent());
        assertEquals(LILY, chat.get().getFromMember().getUserId());

        // A message the server does not know comes back with an error code.
        SocketManager.getInstance().send(SocketMessagFormer.buildMessage(10019999));
        waitFor(errorTag);
        // The error callback's type is the number of the unknown message that was sent.
        assertEquals(10019999, (int) errorTag.get());
    }

    @Test
    public void cancellingAFollowTakesTheFanOffTheNameCardAndTheFollowOffTheOwnCount() throws Exception {
        AtomicReference<Parser> dumped = new AtomicReference<>();
        // register returns the id used to unregister at the end; until then every HTTP reply
        // parser lands in dumped.
        String id = HttpMessageDump.getInstance().register(dumped::set);
        // Whether or not another test left her following Max, she follows him now.
        HttpTaskManager.getInstance().execute(new CancelFollowReq(null, MAX));
        // Waiting for this reply before reading the fan count makes the reading come after the
        // server has applied the cancel.
        waitFor(dumped);
        int fans = fansOf(MAX);
        int follows = CommonSetting.getInstance().getUserProfile().getFollowsCount();
        // the login gave the count the server keeps
        assertEquals(DynamicApi.followsCountOf(LILY), follows);
        // dumped is reset before each request so that waitFor waits for this request's reply and
        // not the previous one.
        dumped.set(null);
        HttpTaskManager.getInstance().execute(new FollowReq(null, MAX, MAX));
        waitFor(dumped);
        // A follow adds one to MAX's fans on the server, puts MAX in the own follow list and adds
        // one to the own profile's follows count.
        assertEquals(fans + 1, fansOf(MAX));
        assertTrue(CommonSetting.getInstance().hasInFollows(MAX));
        assertEquals(follows + 1, CommonSetting.getInstance().getUserProfile().getFollowsCount());

        dumped.set(null);
        HttpTaskManager.getInstance().execute(new CancelFollowReq(null, MAX));
        waitFor(dumped);
        assertTrue(dumped.get().isSuccess());
        assertEquals(MAX, ((CancelFollowParser) dumped.get()).getUserId());
        assertEquals(fans, fansOf(MAX));
        assertFalse(CommonSetting.getInstance().hasInFollows(MAX));

        dumped.set(null);
        // A second cancel while not following comes back as ERROR_NOT_FOLLOWING, and the follows
        // count is back at its starting value: plus one for the follow, minus one for the first
        // cancel.
        HttpTaskManager.getInstance().execute(new CancelFollowReq(null, MAX));
        waitFor(dumped);
        assertEquals(RoomApi.ERROR_NOT_FOLLOWING, dumped.get().getErrorCode());
        assertEquals(follows, CommonSetting.getInstance().getUserProfile().getFollowsCount());
        HttpMessageDump.getInstance().unregister(id);
    }

    @Test
    public void buyingAPropTakesItsPriceFromTheBalanceOnlyWhenItIsThere() throws Exception {
        AtomicReference<Parser> dumped = new AtomicReference<>();
        String id = HttpMessageDump.getInstance().register(dumped::set);
        long before = CoreApi.getUser(LILY).money;
        // A price of one more than the whole balance is refused with ERROR_NOT_ENOUGH_MONEY.
        HttpTaskManager.getInstance().execute(new BuyPropReq(7, 30, MAX, before + 1));
        waitFor(dumped);
        assertEquals(RoomApi.ERROR_NOT_ENOUGH_MONEY, dumped.get().getErrorCode());

        dumped.set(null);
        // At a price of 100 the purchase succeeds, the reply carries message type 10005010, and
        // the balance drops by exactly 100.
        HttpTaskManager.getInstance().execute(new BuyPropReq(7, 30, MAX, 100));
        waitFor(dumped);
        assertEquals(10005010, dumped.get().getMsgType());
        assertTrue(dumped.get().isSuccess());
        assertEquals(before - 100, CoreApi.getUser(LILY).money);
        HttpMessageDump.getInstance().unregister(id);
    }

    /**
     * Reads a user's fan count from a name-card request and waits for its reply; it is called
     * before and after each follow change.
     */
    private static int fansOf(long userId) throws Exception {
        AtomicReference<UserProfileParser> card = new AtomicReference<>();
        HttpTaskManager.getInstance().execute(new ViewNameCardReq(null, userId, false, card::set));
        waitFor(card);
        return card.get().getNameCard().getFansCount();
    }

    /**
     * Up to 500 rounds of a 10 ms sleep followed by a run of the main looper, about 5 seconds in
     * all, then fails with "no answer" if the reference is still null.
     */
    private static void waitFor(AtomicReference<?> received) throws InterruptedException {
        for (int i = 0; i < 500 && received.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", received.get() != null);
    }
}
