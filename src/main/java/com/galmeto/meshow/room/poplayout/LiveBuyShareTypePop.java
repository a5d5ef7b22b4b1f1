package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

/**
 * The share pop of a room that sells goods: shares the room's shelf, titled with the room's owner.
 */
public class LiveBuyShareTypePop extends ShareTypePop {

    public LiveBuyShareTypePop(Context context, RoomInfo owner, int shareType) {
        super(context, context.getString(R.string.kk_live_buy_share_title, owner != null ? owner.getNickName() : ""),
                owner != null ? "meshow://room?roomId=" + owner.getUserId() + "&shareType=" + shareType : null);
    }
}
