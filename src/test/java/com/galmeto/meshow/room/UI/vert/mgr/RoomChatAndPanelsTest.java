/*
 * Drives several room managers inside a bare Robolectric activity whose content is one
 * FrameLayout: chat lines, the red-packet entry in the activity column, movie orders and reports
 * fetched over StubServer, the box pop-up, the alter-room mic user, the chat bar, the end screen
 * and the emoji-only check. Each test builds its manager on the shared root from setUp and reads
 * the outcome from views, dialogs, toasts or recording callbacks. The server tests set the same
 * user id and token in CoreApi and CommonSetting before calling, then poll with await until the
 * asynchronous reply lands.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.widget.UserInLayout;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The room's chat, its activity column with the red packets, and the movie orders. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatAndPanelsTest {

    /**
     * Fresh for each test via setUp; root is the activity's content view, so every manager's views
     * and every findText search share it.
     */
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Builds a public chat message from the JSON fields the parser reads; the tests expect it to
     * show as "nickname: content".
     */
    private static MessageParser chat(long userId, String nickname, int richLevel, String content) throws Exception {
        return new MessageParser(new JSONObject().put("sUserId", userId).put("sNickname", nickname)
                .put("sRichLevel", richLevel).put("content", content));
    }

    /**
     * Reads every adapter item as a ChatLine and collects its message content, the
     * nickname-prefixed text asserted below.
     */
    private static List<String> shownLines(ChatViewManager chat) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < chat.getChatListView().getAdapter().getCount(); i++) {
            lines.add(((ChatViewManager.ChatLine) chat.getChatListView().getAdapter().getItem(i)).message.getContent());
        }
        return lines;
    }

    @Test
    public void chatLinesFollowTheSocketAndRemovals() throws Exception {
        ChatViewManager chat = new ChatViewManager(activity, null, root, null, new RoomPopStack(root));
        chat.addPublicMessage(chat(1, "Ann", 1, "hi"));
        chat.addPublicMessage(chat(2, "Bob", 9, "hello"));
        chat.addPublicMessage(chat(1, "Ann", 1, "again"));
        assertEquals("[Ann: hi, Bob: hello, Ann: again]", shownLines(chat).toString());

        // Ann posted twice, and removeUserMessages(1) drops both of her lines, leaving only Bob's.
        chat.removeUserMessages(1);
        assertEquals("[Bob: hello]", shownLines(chat).toString());

        chat.addEnterMessage(new RoomMemberParser(new JSONObject().put("userId", 3).put("nickname", "Cat")), null);
        // The enter message becomes adapter position 1, after Bob's line, and is drawn as a
        // UserInLayout rather than a text line.
        assertEquals(true, chat.getChatListView().getAdapter().getView(1, null, chat.getChatListView()) instanceof UserInLayout);
    }

    @Test
    public void waitingRedPacketsShowOneEntryInTheActivityColumn() {
        RoomActivityFunctionManager column = new RoomActivityFunctionManager(activity, root,
                new RoomActivityFunctionManager.IFunctionManagerListener() {
                    @Override
                    public int getRoomType() {
                        return 1;
                    }

                    @Override
                    public int getBottomHeight() {
                        // This 150 comes back as the column's bottom margin once
                        // onVideoSizeChanged runs.
                        return 150;
                    }
                });
        // Forwards each show, hide, add and remove from RedPacketManager straight to the column,
        // so the column's children reflect the red-packet entry.
        RoomActivityFunctionManager.IActivityFunctionListener toColumn = new RoomActivityFunctionManager.IActivityFunctionListener() {
            @Override
            public void onViewShow(View view) {
                column.showView(view);
            }

            @Override
            public void onViewHide(View view) {
                column.hideView(view);
            }

            @Override
            public void onViewAdd(View view) {
                column.addView(view);
            }

            @Override
            public void onViewRemove(View view) {
                column.removeView(view);
            }
        };
        RedPacketManager redPackets = new RedPacketManager(activity, root, new RoomPopStack(root), null, toColumn, false);
        redPackets.show();
        DelayRedPacket first = new DelayRedPacket();
        first.redPacketId = "a";
        DelayRedPacket second = new DelayRedPacket();
        second.redPacketId = "b";
        redPackets.addDelayRedPacket(first);
        redPackets.addDelayRedPacket(second);
        // Adding packet "a" a second time is not counted: three adds of two ids give one entry
        // reading "Red packets: 2".
        redPackets.addDelayRedPacket(first);

        LinearLayout columnView = (LinearLayout) entryParent(root);
        assertEquals(1, columnView.getChildCount());
        assertEquals("Red packets: 2", ((TextView) columnView.getChildAt(0)).getText().toString());
        // A video size change repositions the column; its bottom margin then equals
        // getBottomHeight's 150.
        column.onVideoSizeChanged(1080, 600);
        assertEquals(150, ((ViewGroup.MarginLayoutParams) columnView.getLayoutParams()).bottomMargin);

        redPackets.hide();
        // hide() keeps the entry as a child of the column but sets it GONE.
        assertEquals(View.GONE, columnView.getChildAt(0).getVisibility());
        redPackets.removeDelayRedPacket(first);
        redPackets.removeDelayRedPacket(second);
        // With both ids removed the entry leaves the column, so its child count falls to 0.
        assertEquals(0, columnView.getChildCount());
    }

    /**
     * Returns the first direct LinearLayout child of root as the activity column, and fails the
     * test if there is none.
     */
    private static View entryParent(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LinearLayout) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no activity column");
    }

    /**
     * Polls for up to 250 rounds of 20 ms, about five seconds, idling the main looper each round
     * so callbacks posted from background replies run. It returns early once done holds and never
     * fails by itself, leaving the following assertion to report a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void movieOrdersComeFromTheServerWithTheUsersOwnCount() throws Exception {
        StubServer.start();
        // The same user id and token go into CoreApi and CommonSetting, so the request is made as
        // user 10000002.
        CoreApi.getUser(10000002).token = "movie-test";
        CommonSetting.getInstance().setUserId(10000002);
        CommonSetting.getInstance().setToken("movie-test");
        List<Integer> counts = new ArrayList<>();
        RoomPopStack popStack = new RoomPopStack(root);
        // The listener records only the count; the time argument is ignored.
        MovieOrderListManager orders = new MovieOrderListManager(activity, popStack, (count, time) -> counts.add(count));
        RoomInfo room = new RoomInfo();
        room.setUserId(1001);
        orders.setRoomInfo(room);

        orders.show();
        await(() -> !counts.isEmpty());
        // Exactly one callback arrives, carrying the count 2.
        assertEquals("[2]", counts.toString());
        // The list is the view of the pop on top of popStack, with one row per order; the first
        // row combines title, quantity and first orderer.
        LinearLayout list = (LinearLayout) popStack.getTopPop().getView();
        assertEquals(2, list.getChildCount());
        assertEquals("Spring river ×2 (first: Lily)", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /**
     * Box with the given id and value against a fixed full value of 100, which gives the label
     * "Box 40/100" after the update below.
     */
    private static Box box(long boxId, long value) {
        Box box = new Box();
        box.boxId = boxId;
        box.value = value;
        box.fullValue = 100;
        return box;
    }

    /**
     * Depth-first search from view for a TextView whose text equals text. It returns the first
     * match in child order, or null when there is none, which the tests use to assert that a view
     * is gone.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theBoxFillsExpandsOpensOverTheListenerAndGoes() {
        List<String> events = new ArrayList<>();
        RoomBoxPopManager boxes = new RoomBoxPopManager(activity, new RoomPopStack(root), root, new RoomListener.RoomBoxOpenListener() {
            public void onBoxAppear() { events.add("appear"); }
            public void onBoxDisappear() { events.add("disappear"); }
            public boolean isRoomAvailable() { return false; }
            public void onDetailShow() { events.add("detail"); }
            public void onOpenClick() { events.add("open"); }
            public void onClose() { events.add("close"); }
        });
        // The box is shown at 10/100 and then updated to 40/100 under the same boxId 7; only the
        // updated label is searched for.
        boxes.showBox(box(7, 10), false);
        boxes.updateBox(box(7, 40));
        // Clicking the label expands the box and fires onDetailShow, which adds "detail" to the
        // event list.
        findText(root, "Box 40/100").performClick();
        assertEquals(true, boxes.isExpanded());
        // The Open button lives in the latest dialog's decor view, not in root.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open").performClick();
        boxes.reset();
        // Expected order: appear from showBox, detail from the label click, open from the dialog
        // button, then close and disappear by the time reset returns.
        assertEquals("[appear, detail, open, close, disappear]", events.toString());
        assertNull(findText(root, "Box 40/100"));
    }

    @Test
    public void theAlterRoomsMicUserIsTheLastMicRankAndTheAnchorsProfileWhenHeHasIt() {
        UserProfile anchor = new UserProfile(1001, "Anchor");
        AlterRoomRankManager ranks = new AlterRoomRankManager(root, activity, null, null, null, null, new RoomPopStack(root));
        ranks.setAnchorInfo(anchor);
        // No mic rank has arrived yet, so there is no current mic user even though the anchor is
        // set.
        assertNull(ranks.getCurrentMicUser());
        RoomRank mic = new RoomRank();
        mic.userId = 2002;
        mic.nickname = "Guest actor";
        // A mic rank for user 2002 is returned as a user carrying the rank's nickname.
        ranks.updateRoomRank(mic, AlterRoomRankManager.MIC_RANK);
        assertEquals("Guest actor", ranks.getCurrentMicUser().getNickName());
        mic = new RoomRank();
        mic.userId = 1001;
        // This mic rank's userId 1001 equals the anchor's id, so the anchor profile comes back
        // instead of one built from the rank, which has no nickname here.
        ranks.updateRoomRank(mic, AlterRoomRankManager.MIC_RANK);
        assertEquals(anchor, ranks.getCurrentMicUser());
    }

    @Test
    public void theChatBarSendsPublicAndPrivateChatThroughTheRoom() {
        List<String> sent = new ArrayList<>();
        ChatViewManager chat = new ChatViewManager(activity, null, root, null, new RoomPopStack(root));
        // Only onSend records anything; it captures the serialized message the chat bar sends.
        chat.setBottomViewListener(new RoomListener.BottomViewListener() {
            public void onEmoClick() { }
            public void onInputFocus(boolean isTouch) { }
            public void onEmoClose() { }
            public void onBack() { }
            public void onSend(String message) { sent.add(message); }
            public boolean checkAvailable(boolean isLike) { return false; }
            public void onMoreClick() { }
        });
        chat.showInput();
        chat.getChatInput().setText("hi all");
        findText(root, "Send").performClick();
        // Switches the bar to a private chat with user 2, Bob, before the second send.
        chat.openPrivateChat("Bob", 2);
        chat.getChatInput().setText("hi Bob");
        findText(root, "Send").performClick();

        assertEquals(2, sent.size());
        // Each sent string is checked by substrings: the public text with isPrivate 0, then the
        // private text with isPrivate 1 and toUserId 2.
        assertEquals(true, sent.get(0).contains("hi all") && sent.get(0).contains("\"isPrivate\":0"));
        assertEquals(true, sent.get(1).contains("hi Bob") && sent.get(1).contains("\"isPrivate\":1")
                && sent.get(1).contains("\"toUserId\":2"));
        // The input is empty again after the sends.
        assertEquals("", chat.getChatInput().getText().toString());
    }

    @Test
    public void aReportWithAReasonGoesToTheServer() throws Exception {
        StubServer.start();
        CoreApi.getUser(10000001).token = "report-test";
        CommonSetting.getInstance().setUserId(10000001);
        CommonSetting.getInstance().setToken("report-test");
        CommitReportV2 report = new CommitReportV2();
        report.setReportType(1);
        report.setRoomId(1001);
        new ReportCaptureManager(activity).showReport(report, null, new RoomPopStack(root));
        // Clicking item index 2 of the reason dialog stores reason 3 on this same report object.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Waits for the toast that follows the server's reply.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        assertEquals(3, report.getReason());
    }

    @Test
    public void theEndScreenListsTheRecommendedRoomsUnlessTheRoomIsLocked() {
        List<Long> clicked = new ArrayList<>();
        RoomEndPlayerManager end = new RoomEndPlayerManager(activity, root, new RoomPopStack(root),
                new RoomListener.RoomEndRecommendListener() {
                    public void onRoomClick(RoomNode roomNode) { clicked.add(roomNode.roomId); }
                    public void onFollowClick(boolean followed) { }
                    public boolean canShow() { return true; }
                    public void onVideoChange(boolean show) { }
                });
        end.setLocked(true);
        end.showEndPlayer("[{\"roomId\":1002,\"roomName\":\"Dance floor\"}]");
        // While locked, showEndPlayer draws nothing, so the room name is not found in root.
        assertNull(findText(root, "Dance floor"));
        end.setLocked(false);
        end.showEndPlayer("[{\"roomId\":1002,\"roomName\":\"Dance floor\"}]");
        // Clicking the room entry passes its RoomNode to onRoomClick, which records roomId 1002.
        findText(root, "Dance floor").performClick();
        assertEquals("[1002]", clicked.toString());
        end.hide();
        // After hide(), the end screen's heading "The live has ended" is no longer found in root.
        assertNull(findText(root, "The live has ended"));
    }

    @Test
    public void onlyAChatLineOfEmojiRains() {
        // The escaped characters with a space between them pass; the same with "hi" in front fail,
        // and so does a lone space.
        assertEquals(true, ExpressionRainManager.isEmojiOnly("\uD83D\uDE00 \uD83C\uDF89"));
        assertEquals(false, ExpressionRainManager.isEmojiOnly("hi \uD83D\uDE00"));
        assertEquals(false, ExpressionRainManager.isEmojiOnly(" "));
    }
}
