package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * A comment on a news item; as the key of a comment page it carries the topic in content.
 */
public class NewsComment implements Serializable, Cloneable {
    public long commentId;
    public long newsId;
    public long userId;
    public String nickname;
    public String portrait;
    public String content;
    public long commentTime;
    public int praiseCount;
    public int praiseState;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
