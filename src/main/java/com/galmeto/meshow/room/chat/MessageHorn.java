package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.sns.socket.parser.HornParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

/**
 * The chat line of a horn (a message sent to every room); a tap on it goes to the room the horn
 * was sent from. hornType 2 is a bonus horn.
 */
public class MessageHorn implements IChatMessage<ViewHolder>, IChatMessage.SingleJump2Toom {

    private final HornParser.Horn horn;
    private final int hornType;
    private final String text;

    public MessageHorn(Context context, HornParser.Horn horn, int hornType) {
        this.horn = horn;
        this.hornType = hornType;
        String name = horn.fromUser == null ? "" : horn.fromUser.getNickName();
        text = context.getString(R.string.kk_chat_horn, name, horn.content);
    }

    public int getHornType() {
        return hornType;
    }

    @Override
    public Jump2RoomInfo getJump2RoomInfo() {
        Jump2RoomInfo info = new Jump2RoomInfo();
        info.room = new RoomInfo();
        info.room.setUserId(horn.roomId);
        return info;
    }

    @Override
    public String getContent() {
        return text;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.contentText.setText(text);
        }
    }

    @Override
    public void destroy() {
    }
}
