package com.galmeto.meshow.news;

/**
 * A row of the message lists: its type (0 a message) and the message (MessageNews or MessageDynamic).
 */
public class MessageItemT {
    public int type;
    public Object data;

    public MessageItemT(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
