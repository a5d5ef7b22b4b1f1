/*
 * Caches the rank list and the online members, with their counts, that the room socket's parsers
 * deliver, and pushes them into one lazily built rank pop shown through the room's pop stack. The
 * update methods only refresh a pop that already exists, while refreshRank builds it if needed,
 * loads everything cached and shows it. Socket refresh requests are delayed through the base
 * class's handlerCheck and merged, and only while the pop is showing.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.rank.RoomDateRankPop;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.struct.HotRoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's rank and audience: keeps the rank and the online members that the room socket
 * reports and shows them in the rank pop of the room's pop stack.
 */
public class RoomRankManager extends BaseMeshowVertManager {

    /** A refresh asked for by the room socket waits this long, so a burst makes one refresh. */
    static final int REFRESH_DELAY_MILLIS = 1000;

    protected Context context;
    protected final View rootView;
    protected final RoomListener.RoomRankListener rankListener;
    protected final BaseKKFragment fragment;
    protected final RoomListener.RoomAudienceListener audienceListener;
    protected final RoomPopStack popStack;
    protected RoomDateRankPop rankPop;
    protected RoomInfo roomInfo;
    protected long roomId;
    protected int roomSource;
    protected int roomMode;
    protected boolean showAll;
    protected boolean forceShowAll;
    protected boolean kingMode;
    protected boolean isAdmin;
    protected boolean isLandscape;
    /**
     * Both lists are owned here and refilled in place, so the references passed to the pop stay
     * the same across updates.
     */
    protected final List<RoomMember> rankMembers = new ArrayList<>();
    protected final List<RoomMember> onlineMembers = new ArrayList<>();
    protected int memberCount;
    protected int guestCount;
    /**
     * A single Runnable instance, so removeCallback can find and drop the refresh posted earlier.
     */
    private final Runnable refreshRunnable = this::refreshRank;

    public RoomRankManager(View rootView, Context context, RoomListener.RoomRankListener rankListener, BaseKKFragment fragment,
                           RoomListener.RoomAudienceListener audienceListener, RoomPopStack popStack) {
        this.rootView = rootView;
        this.context = context;
        this.rankListener = rankListener;
        this.fragment = fragment;
        this.audienceListener = audienceListener;
        this.popStack = popStack;
        // Without a fragment, roomId stays 0 until setRoomInfo supplies a room, and roomSource
        // stays 0.
        if (fragment != null) {
            roomId = fragment.getRoomId();
            roomSource = fragment.getRoomSource();
        }
    }

    protected RoomDateRankPop createRankPop() {
        // The pop gets the horizontal flag when the base reports horizontal mode or king mode is
        // set.
        return new RoomDateRankPop(context, rootView, rankListener, isHoriMode() || kingMode, audienceListener, fragment);
    }

    /** Shows the rank pop with the rank and members known now. */
    public void refreshRank() {
        // Built once and reused, so later updates and refreshes all act on the same pop.
        if (rankPop == null) {
            rankPop = createRankPop();
        }
        rankPop.setShowAll(forceShowAll || showAll);
        rankPop.setRoomId(roomId);
        rankPop.setRoomSource(roomSource);
        rankPop.setRoomInfo(roomInfo);
        rankPop.setMembers(rankMembers);
        rankPop.updateMembers(onlineMembers, memberCount, guestCount);
        popStack.set(rankPop).show(80);
    }

    public void showRankPop() {
        refreshRank();
        if (rankListener != null) {
            rankListener.onOpen();
        }
    }

    public boolean isShowing() {
        // True only when the stack is showing and holds this pop; a stack showing some other pop
        // counts as not showing.
        return rankPop != null && popStack.isShowing() && popStack.contains(rankPop);
    }

    /** The room socket says the rank changed: the pop shows it again if it is open. */
    public void refreshRank(RoomRankRefreshParser parser) {
        // Each request drops the waiting one and, if the pop is open, posts a new one. Requests at
        // 0, 400 and 800 ms give a single refresh at 1800 ms, and a closed pop gets none.
        handlerCheck.removeCallback(refreshRunnable);
        if (isShowing()) {
            handlerCheck.postDelayed(refreshRunnable, REFRESH_DELAY_MILLIS);
        }
    }

    /** Stops the refreshes still waiting. */
    public void pause() {
        handlerCheck.removeCallback(refreshRunnable);
    }

    public void updateRank(RoomRankParser parser) {
        // Cleared first, so a parser without a list leaves the rank empty rather than stale.
        rankMembers.clear();
        if (parser.getRankList() != null) {
            rankMembers.addAll(parser.getRankList());
        }
        if (rankPop != null) {
            rankPop.setMembers(rankMembers);
        }
    }

    public void updateMemberList(RoomMemListParser parser) {
        onlineMembers.clear();
        if (parser.getMemberList() != null) {
            onlineMembers.addAll(parser.getMemberList());
        }
        memberCount = parser.getMemberCount();
        guestCount = parser.getGuestCount();
        if (rankPop != null) {
            rankPop.updateMembers(onlineMembers, memberCount, guestCount);
        }
    }

    public void onMemberEnter(RoomMemberParser parser) {
        RoomMember member = parser.getMember();
        if (member != null) {
            // Removing the entry with the same user id first keeps a re-entering user from being
            // listed twice.
            removeMember(member.getUserId());
            onlineMembers.add(member);
        }
        // The count comes from the parser, so it is not incremented here even for a new member.
        memberCount = parser.getMemberCount();
        if (rankPop != null) {
            rankPop.updateMembers(onlineMembers, memberCount, guestCount);
        }
    }

    public void onMemberLeave(RoomMember member) {
        if (member == null) {
            return;
        }
        // Counts down only when the member was listed and the count is above 0; leaving with
        // memberCount 0, or for someone unlisted, leaves the count as it is.
        if (removeMember(member.getUserId()) && memberCount > 0) {
            memberCount--;
        }
        if (rankPop != null) {
            rankPop.updateMembers(onlineMembers, memberCount, guestCount);
        }
    }

    /** The room's members the room socket has listed, and those who came in since. */
    public List<RoomMember> getOnlineMembers() {
        return new ArrayList<>(onlineMembers);
    }

    /**
     * Removes only the first entry with this user id and reports whether one was found.
     */
    private boolean removeMember(long userId) {
        for (int i = 0; i < onlineMembers.size(); i++) {
            if (onlineMembers.get(i).getUserId() == userId) {
                onlineMembers.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A room picked in the rank: the pop closes and that room opens. */
    public void onRoomClick(HotRoomInfo room) {
        // Closes the pop and stops a waiting refresh before the new room opens, even when room is
        // null.
        dismiss();
        if (room != null) {
            Util.enterRoom(context, room.userId, room.roomId, roomSource, 0, null);
        }
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            // roomId is replaced with the room info's user id, overriding the value taken from the
            // fragment; a null info keeps the old id.
            roomId = roomInfo.getUserId();
        }
    }

    protected boolean isSelfRoom() {
        return roomInfo != null && roomInfo.getUserId() == MeshowSetting.getInstance().getUserId();
    }

    public void dismissPopWindow() {
        if (isShowing()) {
            popStack.dismiss();
        }
    }

    public void dismiss() {
        // Pause comes first: a refresh still waiting would call refreshRank and show the pop again
        // after it closed.
        pause();
        dismissPopWindow();
        if (rankListener != null) {
            rankListener.onClose();
        }
    }
}
