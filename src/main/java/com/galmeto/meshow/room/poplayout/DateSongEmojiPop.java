package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;

/**
 * The date-song room's emoji pop: a tap sends the emoji to the room over the room socket.
 */
public class DateSongEmojiPop extends DateEmojiPop {

    private final ICommonAction action;

    public DateSongEmojiPop(Context context, ICommonAction action) {
        super(context);
        this.action = action;
    }

    @Override
    protected void onEmojiClick(int index, DateEmoji emoji) {
        if (action != null) {
            action.sendMessage(SocketMessagFormer.buildMessage(BaseDateMsgRequestor.SEND_EMOJI, "index", index));
        }
    }
}
