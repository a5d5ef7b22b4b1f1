package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

/**
 * The chat line of a gift sent in the room: who gave whom how many of which gift; the names are
 * tappable. A gift of the user's own is reported to the callback once.
 */
public class MessageSendGift extends BaseMessageGift {

    private final RoomMember sender;
    private final SpannableStringBuilder messageText;

    public MessageSendGift(Context context, MyGiftSendLvCallbck callback, RoomMember sender, int giftId, String giftName,
                           RoomMember receiver, int giftCount, long sendPrice, String giftDetail, String playUrl,
                           int hitCount, int hitTimes, String hitId) {
        this.sender = sender;
        String format = context.getString(R.string.kk_chat_send_gift, "\u0001", "\u0002", giftName, giftCount);
        int senderAt = format.indexOf('\u0001');
        int receiverAt = format.indexOf('\u0002');
        messageText = new MessageBuilder().appendText(format.substring(0, senderAt))
                .appendUser(userId(sender), name(sender), Color.YELLOW, this::onUserClick)
                .appendText(format.substring(senderAt + 1, receiverAt))
                .appendUser(userId(receiver), name(receiver), Color.YELLOW, this::onUserClick)
                .appendText(format.substring(receiverAt + 1)).build();
        if (isMine() && callback != null) {
            callback.onMyGiftSendLevel(giftId, sendPrice * giftCount);
        }
    }

    private static long userId(RoomMember member) {
        return member == null ? 0 : member.getUserId();
    }

    private static String name(RoomMember member) {
        return member == null ? "" : member.getNickName();
    }

    private Void onUserClick(Long userId) {
        if (chatClickListener != null) {
            chatClickListener.onUserClick(userId);
        }
        return null;
    }

    /** true when the user himself sent the gift */
    public boolean isMine() {
        return sender != null && sender.getUserId() == CommonSetting.getInstance().getUserId();
    }

    @Override
    public String getContent() {
        return messageText.toString();
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.contentText.setHighlightColor(Color.TRANSPARENT);
        viewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.contentText.setText(messageText);
    }

    @Override
    public void destroy() {
        messageText.clear();
    }
}
