package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

/** Deletes one's own news item; the reply goes to HttpMessageDump as type 20006003 with the news id. */
public class DeleteNewsReq extends HttpTask<Parser> {
    private final long newsId;

    public DeleteNewsReq(Context context, long newsId) {
        super(context, null);
        this.newsId = newsId;
        param("newsId", newsId);
    }

    @Override
    public int getRequestType() {
        return 20006003;
    }

    @Override
    public Parser getParser() {
        Parser parser = new Parser();
        parser.putExtra("newsId", newsId);
        return parser;
    }
}
