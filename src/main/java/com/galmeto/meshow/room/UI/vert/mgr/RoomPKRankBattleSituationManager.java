package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;

/**
 * The PK rank battle of the room: which PK room is followed and whether its anchor is in the top
 * three; the room is told to show the situation when the anchor enters the top three.
 */
public class RoomPKRankBattleSituationManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final RoomPopStack popStack;
    private final RoomListener.RoomPKRankBattleSituationListener listener;
    private long pkRoomId;
    private long anchorId;
    private boolean top3;

    public RoomPKRankBattleSituationManager(Context context, View root, RoomPopStack popStack,
                                            RoomListener.RoomPKRankBattleSituationListener listener) {
        this.context = context;
        this.root = root;
        this.popStack = popStack;
        this.listener = listener;
    }

    /** Follows the PK situation of pkRoomId from page on. */
    public void requestSituation(long pkRoomId, int page) {
        this.pkRoomId = pkRoomId;
    }

    /** isTop3 is 1 when the anchor is among the first three. */
    public void updateSituation(long anchorId, int isTop3) {
        boolean wasTop3 = top3;
        this.anchorId = anchorId;
        this.top3 = isTop3 == 1;
        if (top3 && !wasTop3 && listener != null) {
            listener.show();
        }
    }

    public long getPkRoomId() {
        return pkRoomId;
    }

    public boolean isTop3() {
        return top3;
    }
}
