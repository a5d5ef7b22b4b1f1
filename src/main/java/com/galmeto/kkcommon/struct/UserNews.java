package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * A dynamic (news item) of a user: text, topic and an optional video, audio or pictures.
 */
public class UserNews implements Serializable, Cloneable {
    /** newsType of a video news. */
    public static final int TYPE_VIDEO = 3;

    public long newsId;
    public long userId;
    public String nickname;
    public String portrait;
    public int gender;
    public int newsType;
    public String content;
    public String topic;
    public String[] imageUrls;
    public NewsMediaSource mediaSource;
    public long publishTime;
    public int praiseCount;
    public boolean isPraised;
    public int commentCount;
    public int followState;
    public int liveState;
    public int roomSource;
    public int screenType;
    /** 1 while the item is unread. */
    public int isNew;
    public String enterFrom;

    public boolean hasVideo() {
        return mediaSource != null && mediaSource.mediaUrl != null && mediaSource.mediaUrl.length() > 0;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "UserNews{" + newsId + "," + userId + "," + content + "}";
    }
}
