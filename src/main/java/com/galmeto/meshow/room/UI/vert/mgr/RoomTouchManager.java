/*
 * Reads the root's touch events through the listener that create installs and sorts each press
 * once into a tap, a horizontal swipe or a vertical slide for RoomTouchListener. Swipes toggle the
 * right-menu and hidden-views flags kept here. Slides stream offsets and, on release, may pick the
 * neighbouring room from RoomDataManager's list. Callers keep the flags in step through
 * onRightMenuShown, onRightMenuHidden and resetTouchState.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.roomdata.RoomDataManager;

import java.util.List;

/**
 * Turns the touches on the room into the room's gestures: a tap, a horizontal swipe that opens
 * the right menu (and, from the left, hides the room's views), and a vertical slide that moves to
 * the next or previous room of the list the room was entered from. Locks stop a direction;
 * pausing stops all gestures until resumed.
 */
public class RoomTouchManager extends BaseMeshowVertManager {

    /** A slide or swipe longer than this (dp) counts. */
    static final int SLIDE_THRESHOLD_DP = 80;

    private final Context context;
    private final View root;
    private final long roomId;
    private final RoomListener.RoomTouchListener listener;
    /**
     * touchSlop decides when a press becomes a drag; threshold, 80 dp turned into pixels, decides
     * whether a swipe or slide acts.
     */
    private final int touchSlop;
    private final int threshold;
    private boolean verticalLock;
    private boolean horizontalLock;
    private boolean slideEnabled = true;
    private boolean paused;
    private boolean rightMenuShown;
    private boolean viewsHidden;
    private float downX;
    private float downY;
    /** 0 undecided, 1 horizontal, 2 vertical, -1 cancelled. */
    private int direction = -1;

    /**
     * Private: create is the way in, since it also installs the touch listener on root.
     */
    private RoomTouchManager(Context context, View root, long roomId, RoomListener.RoomTouchListener listener) {
        this.context = context;
        this.root = root;
        this.roomId = roomId;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.threshold = Util.dip2px(context, SLIDE_THRESHOLD_DP);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static RoomTouchManager create(Context context, View root, long roomId, RoomListener.RoomTouchListener listener) {
        RoomTouchManager manager = new RoomTouchManager(context, root, roomId, listener);
        if (root != null) {
            root.setOnTouchListener((v, event) -> manager.onTouch(event));
        }
        return manager;
    }

    boolean onTouch(MotionEvent event) {
        // While paused or without a listener, events are left unconsumed and no gesture is
        // reported.
        if (paused || listener == null) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down keeps the later move and up events of the press coming
                // here; direction 0 waits for the first clear movement.
                direction = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0) {
                    // Decided once per press: with a slop of 8, dx 30 and dy 10 is horizontal, and
                    // dx 5 and dy 20 is vertical. A locked or disabled direction becomes -1,
                    // ignoring the rest of the press.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        direction = horizontalLock ? -1 : 1;
                    } else if (Math.abs(dy) > touchSlop) {
                        direction = verticalLock || !slideEnabled ? -1 : 2;
                    }
                }
                if (direction == 2) {
                    listener.onSliding(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (direction == 0) {
                    listener.onTap(event.getX(), event.getY());
                    listener.onBackgroundClick();
                } else if (direction == 1) {
                    onSwipe(dx);
                } else if (direction == 2) {
                    onSlideEnd(dy);
                }
                // Reset so that a stray move before the next down decides nothing.
                direction = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                return true;
            default:
                return false;
        }
    }

    private void onSwipe(float dx) {
        // dx is negative for a leftward swipe, which first brings back hidden views and otherwise
        // opens the menu. A rightward swipe first closes the menu and otherwise hides the views,
        // and a swipe within threshold does nothing.
        if (dx < -threshold) {
            if (viewsHidden) {
                viewsHidden = false;
                listener.onShowViews();
            } else if (!rightMenuShown) {
                rightMenuShown = true;
                listener.onRightMenuShow();
            }
        } else if (dx > threshold) {
            if (rightMenuShown) {
                rightMenuShown = false;
                listener.onRightMenuHide();
            } else if (!viewsHidden) {
                viewsHidden = true;
                listener.onHideViews();
            }
        }
    }

    private void onSlideEnd(float dy) {
        // Told on every vertical release, including one too short to change room.
        listener.onSlideEnd(dy);
        if (Math.abs(dy) <= threshold) {
            return;
        }
        List<RoomNode> rooms = RoomDataManager.getInstance().getRoomList();
        int index = -1;
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).roomId == roomId) {
                index = i;
                break;
            }
        }
        // Sliding up (dy < 0) goes to the next room and sliding down to the previous one. With
        // five rooms and this one last at index 4, sliding up targets 5 and nothing happens, as
        // also when this room is not in the list.
        int next = dy < 0 ? index + 1 : index - 1;
        if (index >= 0 && next >= 0 && next < rooms.size()) {
            listener.onRoomChanged(rooms.get(next), null);
        }
    }

    public void setVerticalLock(boolean lock) {
        verticalLock = lock;
    }

    public void setHorizontalLock(boolean lock) {
        horizontalLock = lock;
    }

    /** Whether a vertical slide may move to another room. */
    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public void pauseTouch() {
        paused = true;
        cancelTouch();
    }

    public void resumeTouch() {
        paused = false;
    }

    /** Drops the gesture under way. */
    public void cancelTouch() {
        // A slide in progress is closed with the listener's onSlideEnd(0), which reports no offset
        // and never changes room.
        if (direction == 2 && listener != null) {
            listener.onSlideEnd(0);
        }
        direction = -1;
    }

    /** The right menu was opened elsewhere (e.g. its button). */
    public void onRightMenuShown() {
        rightMenuShown = true;
    }

    public void onRightMenuHidden() {
        rightMenuShown = false;
    }

    /** Forgets the gesture under way and the menu and hidden-views state. */
    public void resetTouchState() {
        direction = -1;
        rightMenuShown = false;
        viewsHidden = false;
    }
}
