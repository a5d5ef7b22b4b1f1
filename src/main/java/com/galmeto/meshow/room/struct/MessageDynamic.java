package com.galmeto.meshow.room.struct;

/**
 * A message about the user's dynamics (news): who did what ("content"), with an optional comment.
 * sex: 1 man, 0 woman, else unknown. unread 1 until read.
 */
public class MessageDynamic {
    public long msgId;
    public long time;
    public int unread;
    public String nickname;
    public int sex = -1;
    public long senderId;
    public String avatarUrl;
    public String portraitUrl;
    public String content;
    public String comment;
    public long dynamicId;
    public long newsId;
}
