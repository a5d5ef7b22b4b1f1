package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.sns.socket.parser.GuestInOutParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.NobleTopLineView;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's audience: the members the room socket lists, kept up to date as members enter,
 * change and leave, and the count of guests (visitors who are not logged in). A member whose
 * state changed is asked for again through the listener. The room's top line (NobleTopLineView)
 * shows them; the guard place beside them has a place of its own, so it shows however many they are.
 */
public class RoomAudienceManager extends BaseMeshowVertManager {

    private final RoomListener.RoomAudienceListener listener;
    private final List<RoomMember> members = new ArrayList<>();
    private int memberCount;
    private int guestCount;
    private final NobleTopLineView topLineView;

    public RoomAudienceManager(Context context, View rootView, RoomListener.RoomAudienceListener listener) {
        this.listener = listener;
        topLineView = rootView.findViewById(R.id.noble_top_line);
        if (topLineView != null) {
            topLineView.bindAudienceListener(listener);
            showMembers();
        }
        View guardPlace = rootView.findViewById(R.id.top_line_guard);
        if (guardPlace != null) {
            guardPlace.setOnClickListener(v -> listener.onHiddenMemberClick());
        }
    }

    /** The members on the top line. */
    private void showMembers() {
        if (topLineView == null) {
            return;
        }
        ArrayList<RoomMember> shown;
        int count;
        synchronized (this) {
            shown = new ArrayList<>(members);
            count = memberCount;
        }
        runOnMainThread(() -> topLineView.setMembers(shown, count));
    }

    public synchronized void updateAudienceList(RoomMemListParser parser) {
        members.clear();
        if (parser.getMemberList() != null) {
            members.addAll(parser.getMemberList());
        }
        memberCount = parser.getMemberCount();
        guestCount = parser.getGuestCount();
        showMembers();
    }

    public synchronized void onMemberEnter(RoomMemberParser parser) {
        RoomMember member = parser.getMember();
        if (member != null && indexOf(member.getUserId()) < 0) {
            members.add(member);
        }
        memberCount = parser.getMemberCount();
        showMembers();
    }

    public synchronized void onMemberUpdate(RoomMemberParser parser) {
        RoomMember member = parser.getMember();
        if (member == null) {
            return;
        }
        int index = indexOf(member.getUserId());
        if (index >= 0) {
            members.set(index, member);
            showMembers();
        }
    }

    public synchronized void onMemberLeave(RoomMemberParser parser) {
        RoomMember member = parser.getMember();
        if (member != null) {
            int index = indexOf(member.getUserId());
            if (index >= 0) {
                members.remove(index);
            }
        }
        memberCount = parser.getMemberCount();
        showMembers();
    }

    public synchronized void onGuestIn(GuestInOutParser parser) {
        memberCount = parser.getMemberCount();
        guestCount = parser.getGuestCount();
        showMembers();
    }

    public synchronized void onGuestOut(GuestInOutParser parser) {
        memberCount = parser.getMemberCount();
        guestCount = parser.getGuestCount();
        showMembers();
    }

    /** A listed member's state changed: the room socket is asked for him again. */
    public void refreshMember(long userId) {
        int index;
        synchronized (this) {
            index = indexOf(userId);
        }
        if (index >= 0 && listener != null) {
            listener.onMemberAction(userId, index);
        }
    }

    private int indexOf(long userId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }
}
