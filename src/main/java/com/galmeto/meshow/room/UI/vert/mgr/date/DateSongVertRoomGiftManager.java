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

import java.util.ArrayList;
import java.util.List;

/**
 * The date-song room's gifts: the gift panel opens with the host of the host seat as the one the
 * gift goes to, when there is one, else the room's owner; a gift can go to the owner, the host
 * and the users on the seats.
 */
public class DateSongVertRoomGiftManager extends VertRoomGiftManager {

    public DateSongVertRoomGiftManager(Context context, View root, RoomListener.RoomGiftListener listener, RoomPopStack popStack,
                                       Dialog dialog, BaseKKRoom room, int roomSource, ICommonAction action) {
        super(context, root, listener, popStack, dialog, room, roomSource, action);
    }

    @Override
    protected GiftRoomMember getDefaultReceiver() {
        DateSeat host = HostModel.getHost();
        if (host != null && !host.isEmpty()) {
            return new GiftRoomMember(host.getUserId(), host.getNickName(), 0);
        }
        return super.getDefaultReceiver();
    }

    @Override
    protected List<GiftRoomMember> getReceivers() {
        List<GiftRoomMember> receivers = new ArrayList<>();
        addReceiver(receivers, super.getDefaultReceiver());
        addReceiver(receivers, getDefaultReceiver());
        List<DateSeat> seats = listener instanceof RoomListener.BaseDateRoomGiftListener
                ? ((RoomListener.BaseDateRoomGiftListener) listener).getSeats() : null;
        for (DateSeat seat : seats == null ? new ArrayList<DateSeat>() : seats) {
            if (!seat.isEmpty()) {
                addReceiver(receivers, new GiftRoomMember(seat.getUserId(), seat.getNickName(), 0));
            }
        }
        return receivers;
    }
}
