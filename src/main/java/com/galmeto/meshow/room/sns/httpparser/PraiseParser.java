package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

/**
 * The reply of a praise or cancel-praise request of a news item; carries the news id.
 */
public class PraiseParser extends Parser {
    public final long newsId;

    public PraiseParser(long newsId) {
        this.newsId = newsId;
    }
}
