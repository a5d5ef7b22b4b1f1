package com.galmeto.meshow.room.struct;

/**
 * A bulletin of the message centre: title, text, an optional picture and link; unread 1 until read.
 */
public class MessageNews {
    public long newsId;
    public long time;
    public int unread;
    public String title;
    public String content;
    public String linkUrl;
    public String imageUrl;
}
