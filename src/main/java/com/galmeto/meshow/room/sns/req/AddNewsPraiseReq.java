/*
 * Praises a news item without a callback of its own. The news id is sent as a parameter and also
 * kept in a field, so getParser can hand it to each PraiseParser it builds.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;

/** Praises a news item; the reply goes to HttpMessageDump as type 20006026. */
public class AddNewsPraiseReq extends HttpTask<PraiseParser> {
    /**
     * Kept so the parser built by getParser knows which news item the reply is about.
     */
    private final long newsId;

    public AddNewsPraiseReq(Context context, long newsId) {
        // A null callback is passed, so the result is not delivered through a callback of this
        // request.
        super(context, null);
        this.newsId = newsId;
        param("newsId", newsId);
    }

    @Override
    public int getRequestType() {
        return 20006026;
    }

    @Override
    public PraiseParser getParser() {
        return new PraiseParser(newsId);
    }
}
