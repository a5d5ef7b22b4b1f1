/*
 * Exercises four room managers directly on a bare Robolectric activity whose content view is one
 * FrameLayout. It checks the rank manager's online list as members enter and leave, the runway's
 * queue order and its hiding while the menu is open, the match-game manager's listener calls
 * through a play-then-end cycle, and the touch manager's slides and taps. Each test builds its own
 * manager on the root created in setUp, passing null for collaborators it doesn't drive. The slide
 * test fills the RoomDataManager singleton's room list and clears it again at the end.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.compservice.matchgame.bean.MatchGameStateBean;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.room.flyway.NormalMarqueeItem;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.roomdata.RoomDataManager;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The room's managers as the room fragment drives them from the room socket and the touches. */
@RunWith(RobolectricTestRunner.class)
public class RoomManagersTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Builds and resumes a fresh activity before every test, so each manager gets a new root
        // with no views left over from an earlier test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Builds an enter parser from a JSON object holding userId, nickname "u" plus the id, and
     * memberCount; callers pass the room's count after that entry, so enter(1, 2) is user 1
     * arriving when the room holds two.
     */
    private static RoomMemberParser enter(long userId, int memberCount) throws Exception {
        return new RoomMemberParser(new JSONObject().put("userId", userId).put("nickname", "u" + userId).put("memberCount", memberCount));
    }

    @Test
    public void membersEnteringAndLeavingKeepTheOnlineList() throws Exception {
        RoomRankManager manager = new RoomRankManager(root, activity, null, null, null, null);
        manager.onMemberEnter(enter(1, 1));
        manager.onMemberEnter(enter(2, 2));
        // User 1 enters a second time; the list size of 2 after this shows the repeat does not add
        // a new row.
        manager.onMemberEnter(enter(1, 2));
        assertEquals(2, manager.onlineMembers.size());
        // Leaving takes a RoomMember rather than a parser; after user 1 leaves, the count goes
        // from 2 to 1 and user 2 is the only row left.
        manager.onMemberLeave(new RoomMember(1, "u1"));
        assertEquals(1, manager.memberCount);
        assertEquals(1, manager.onlineMembers.size());
        assertEquals(2, manager.onlineMembers.get(0).getUserId());
    }

    @Test
    public void runwayRunsBreakingNewsNextAndHidesWhileTheMenuIsOpen() {
        // The test reads runwayView and isShowing straight from the manager, so both must stay
        // reachable from this package.
        RunwayManager runway = new RunwayManager(activity, root, 1, 0, null);
        Gson gson = new Gson();
        runway.addMarqueeItem(gson.fromJson("{\"content\":\"first\"}", NormalMarqueeItem.class));
        runway.addMarqueeItem(gson.fromJson("{\"content\":\"second\"}", NormalMarqueeItem.class));
        // The breaking news is added after the two marquee items, yet it is shown second, after
        // "first" and before "second": it goes ahead of the items already waiting.
        runway.addBreakingNews(gson.fromJson("{\"content\":\"news\"}", SettingBreakingNews.SettingBreakingNewsBuilder.class).build());
        assertEquals("first", runway.runwayView.getText().toString());
        // Runs the main looper for exactly one item's display time, which moves the runway one
        // step, from the first item to the next.
        ShadowLooper.idleMainLooper(RunwayManager.ITEM_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("news", runway.runwayView.getText().toString());
        // Opening the menu hides the runway and closing it shows it again, with no looper time
        // passing in between.
        runway.onMenuOpen();
        assertFalse(runway.isShowing());
        runway.onMenuClose();
        assertTrue(runway.isShowing());
    }

    @Test
    public void matchGameLocksTheRoomWhilePlaying() {
        List<String> events = new ArrayList<>();
        // Each callback records itself as a string, so the order of all calls can be checked in
        // one comparison at the end.
        RoomMatchGameManager manager = new RoomMatchGameManager(root, activity, 1, null, null, new RoomListener.RoomMatchGameListener() {
            public void onLockChanged(boolean isLocked) { events.add("lock " + isLocked); }
            public void onMatchStateChanged(boolean matchSuccess) { events.add("match " + matchSuccess); }
            public boolean isRoomAvailable() { return true; }
            public void onRefreshBanner() { }
            public void onMatchEnd() { events.add("end"); }
        }, null);
        // One bean is reused and only its state changes between the two updateState calls.
        MatchGameStateBean bean = new MatchGameStateBean();
        bean.state = MatchGameStateBean.STATE_PLAYING;
        manager.updateState(bean);
        assertTrue(manager.isRunning());
        bean.state = MatchGameStateBean.STATE_END;
        manager.updateState(bean);
        // Entering play reports match true, then lock true; the end state reports match false,
        // lock false, then end, for five events in all.
        assertEquals("[match true, lock true, match false, lock false, end]", events.toString());
    }

    /**
     * Records only the last room changed to and the number of taps; every other callback does
     * nothing, and onSliding returns false.
     */
    private static class TouchEvents implements RoomListener.RoomTouchListener {
        RoomNode changedTo;
        int taps;
        public void onTap(float x, float y) { taps++; }
        public void onBackgroundClick() { }
        public void onRightMenuHide() { }
        public void onHideViews() { }
        public void onShowViews() { }
        public boolean onSliding(float offset) { return false; }
        public void onSlideEnd(float offset) { }
        public void onRightMenuShow() { }
        public void onRoomLoaded(RoomNode data, Bitmap bitmap) { }
        public void onRoomChanged(RoomNode data, Bitmap bitmap) { changedTo = data; }
    }

    /**
     * Down time and event time are both now; the event is recycled right after dispatch because
     * obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down at y 500, a move to 300 and up at 100 make a straight 400-pixel upward swipe at x 100.
     */
    private static void slideUp(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 500);
        touch(view, MotionEvent.ACTION_MOVE, 100, 300);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
    }

    @Test
    public void slidingUpMovesToTheNextRoomUnlessLocked() {
        // The shared singleton list is cleared first, so rooms 1, 2 and 3 added below are the only
        // rooms it holds.
        List<RoomNode> rooms = RoomDataManager.getInstance().getRoomList();
        rooms.clear();
        for (long id = 1; id <= 3; id++) {
            RoomNode node = new RoomNode();
            node.roomId = id;
            rooms.add(node);
        }
        TouchEvents events = new TouchEvents();
        // With the manager placed at 2, an upward slide is expected to land on room 3.
        RoomTouchManager manager = RoomTouchManager.create(activity, root, 2, events);
        // With the vertical lock on, the same swipe changes nothing, so changedTo stays null.
        manager.setVerticalLock(true);
        slideUp(root);
        assertNull(events.changedTo);
        manager.setVerticalLock(false);
        slideUp(root);
        assertEquals(3, events.changedTo.roomId);
        // A down and an up at the same point with no move in between count as one tap, not a
        // slide.
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, events.taps);
        // Empties the shared list so later tests don't start with these rooms.
        rooms.clear();
    }
}
