package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.struct.RoomRank;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank of an alter room, where actors take the mic in turn under the room's anchor: the rank
 * lists the room socket sends (by type) and the actor now on the mic (type MIC_RANK).
 */
public class AlterRoomRankManager extends RoomRankManager {
    /** The rank type of the actor on the mic. */
    public static final int MIC_RANK = 1;

    private final List<RoomRank> ranks = new ArrayList<>();
    private int ranksType;
    private UserProfile anchorInfo;
    private RoomRank micRank;

    public AlterRoomRankManager(View rootView, Context context, RoomListener.RoomRankListener rankListener,
                                RoomListener.RoomAudienceListener audienceListener, UserProfile anchorInfo,
                                BaseKKFragment fragment, RoomPopStack popStack) {
        super(rootView, context, rankListener, fragment, audienceListener, popStack);
        this.anchorInfo = anchorInfo;
    }

    public void setAnchorInfo(UserProfile anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public synchronized void updateRankList(ArrayList<RoomRank> list, int type) {
        ranks.clear();
        ranksType = type;
        if (list != null) {
            ranks.addAll(list);
        }
        if (type == MIC_RANK) {
            micRank = ranks.isEmpty() ? null : ranks.get(0);
        }
    }

    /** One entry changed; an entry of type MIC_RANK is the actor who now has the mic. */
    public synchronized void updateRoomRank(RoomRank rank, int type) {
        if (rank == null) {
            return;
        }
        if (type == MIC_RANK) {
            micRank = rank;
        }
        if (type == ranksType) {
            for (int i = 0; i < ranks.size(); i++) {
                if (ranks.get(i).userId == rank.userId) {
                    ranks.set(i, rank);
                    return;
                }
            }
            ranks.add(rank);
        }
    }

    /** The actor on the mic (the anchor's full profile when it is he), or null while nobody has it. */
    public synchronized UserProfile getCurrentMicUser() {
        if (micRank == null) {
            return null;
        }
        if (anchorInfo != null && anchorInfo.getUserId() == micRank.userId) {
            return anchorInfo;
        }
        return new UserProfile(micRank.userId, micRank.nickname);
    }
}
