package com.galmeto.meshow.room.struct;

/** A gift or blessing offered to celebrate a user's rich-level update. */
public class BaseRichUpGift {
    protected long userId;
    protected String nickname;
    protected String content;
    protected String extra;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
