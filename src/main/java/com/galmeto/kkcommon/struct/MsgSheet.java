package com.galmeto.kkcommon.struct;

/**
 * The head row of a kind of message (sourceType) in the message list: the latest message.
 */
public class MsgSheet {
    public long msgId;
    public long senderId;
    public String text;
    public long time;
    public int sourceType;
    public int unread;
    public long userId;
    public String portraitUrl;
}
