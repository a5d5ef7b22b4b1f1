package com.galmeto.meshow.room.struct;

/** A celebration sent as a blessing line in the chat. */
public class RichUpBlessingGift extends BaseRichUpGift {

    public RichUpBlessingGift(long userId, String nickname, String content, String extra) {
        this.userId = userId;
        this.nickname = nickname;
        this.content = content;
        this.extra = extra;
    }
}
