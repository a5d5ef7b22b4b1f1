/*
 * Holds its own copy of the latest rank list, taken from a RoomGiftRankParser, and closes the
 * room's pop stack when asked.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRankParser;
import com.galmeto.kkcommon.struct.RoomMember;

import java.util.ArrayList;
import java.util.List;

/** The room's gift rank: the members ranked by the gifts they sent, as the room socket reports it. */
public class RoomGiftRankManager extends BaseMeshowVertManager {

    private final View root;
    private final Context context;
    private final RoomPopStack popStack;
    private final ICommonAction action;
    private final IRoomGiftRankManagerLister listener;
    private final List<RoomMember> rankList = new ArrayList<>();

    public RoomGiftRankManager(View root, Context context, RoomPopStack popStack, ICommonAction action, IRoomGiftRankManagerLister listener) {
        this.root = root;
        this.context = context;
        this.popStack = popStack;
        this.action = action;
        this.listener = listener;
    }

    /**
     * Replaces the whole list rather than merging: it is cleared first, so a parser whose rank
     * list is null leaves the list empty.
     */
    public void update(RoomGiftRankParser parser) {
        rankList.clear();
        if (parser.getRankList() != null) {
            rankList.addAll(parser.getRankList());
        }
    }

    /**
     * Returns the manager's own list, not a copy, so the next update() clears and refills this
     * same object under the caller.
     */
    public List<RoomMember> getRankList() {
        return rankList;
    }

    /** Closes the room's pops, the rank among them. */
    public void dismiss() {
        // A null stack or one that is not showing is left alone, so calling this twice does
        // nothing more.
        if (popStack != null && popStack.isShowing()) {
            popStack.dismiss();
        }
    }

    public interface IRoomGiftRankManagerLister {
        void onUserClick(long userId);
    }
}
