package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;

/** Takes back the praise of a news item; the reply goes to HttpMessageDump as type 20006027. */
public class CancelNewsPraiseReq extends HttpTask<PraiseParser> {
    private final long newsId;

    public CancelNewsPraiseReq(Context context, long newsId) {
        super(context, null);
        this.newsId = newsId;
        param("newsId", newsId);
    }

    @Override
    public int getRequestType() {
        return 20006027;
    }

    @Override
    public PraiseParser getParser() {
        return new PraiseParser(newsId);
    }
}
