package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;

/**
 * The date-song room's gifts: the gift panel opens with the host of the host seat as the one the
 * gift goes to, when there is one, else the room's owner.
 */
public class DateSongVertRoomGiftManager extends VertRoomGiftManager {

    public DateSongVertRoomGiftManager(Context context, View root, RoomListener.RoomGiftListener listener, RoomPopStack popStack,
                                       Dialog dialog, BaseKKRoom room, int roomSource, ICommonAction action) {
        super(context, root, listener, popStack, dialog, room, roomSource, action);
    }

    @Override
    public void showGiftPop() {
        DateSeat host = HostModel.getHost();
        if (host != null && !host.isEmpty()) {
            setSendTarget(new GiftRoomMember(host.getUserId(), host.getNickName(), 0));
        } else if (room != null && room.getRoomInfo() != null) {
            setSendTarget(new GiftRoomMember(room.getRoomId(), room.getRoomInfo().getNickName(), 0));
        }
        super.showGiftPop();
    }
}
