/*
 * Adds the sent Gift to the fields of BaseRichUpGift; the constructor fills the inherited
 * protected fields directly, and getGift returns the gift as stored, which may be null.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.room.gift.Gift;

/** A celebration sent as a gift. */
public class RichUpNormalGift extends BaseRichUpGift {
    private final Gift gift;

    public RichUpNormalGift(long userId, String nickname, String content, String extra, Gift gift) {
        this.userId = userId;
        this.nickname = nickname;
        this.content = content;
        this.extra = extra;
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }
}
