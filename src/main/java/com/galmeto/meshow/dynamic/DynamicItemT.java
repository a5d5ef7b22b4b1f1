package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.struct.UserNews;

/**
 * One row of a dynamics list: the section header (TYPE_HEADER, no news) or a news item.
 */
public class DynamicItemT {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NEWS = 1;

    public final UserNews news;
    public final int type;

    public DynamicItemT(UserNews news, int type) {
        this.news = news;
        this.type = type;
    }
}
