package com.galmeto.meshow.room.chat;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;

/**
 * A chat line about a gift. When the gift is the user's own, the line tells the room's gift
 * manager what it cost, which moves the user's sending level.
 */
public abstract class BaseMessageGift implements IChatMessage<ViewHolder>, IChatMessage.MultiClickAble {

    /** Told of each of the user's own gifts: the gift and its whole price. */
    public interface MyGiftSendLvCallbck {
        void onMyGiftSendLevel(int giftId, long costPrice);
    }

    protected ChatClickListener chatClickListener;

    @Override
    public void setChatClickListener(ChatClickListener clickListener) {
        this.chatClickListener = clickListener;
    }
}
