/*
 * Pages through a news item's comments. The news id, start and count are sent, and
 * NewsCommentListParser reads the reply for the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;

/** Fetches a page of a news item's comments, count from start. */
public class GetNewsCommentListReq extends HttpTask<NewsCommentListParser> {
    public GetNewsCommentListReq(Context context, long newsId, int start, int count, IHttpCallback<NewsCommentListParser> callback) {
        super(context, callback);
        param("newsId", newsId);
        param("start", start);
        // The page size goes under "offset", the key the other news page requests use; start 0
        // with count 20 asks for the first twenty comments.
        param("offset", count);
    }

    @Override
    public int getRequestType() {
        return 17014;
    }

    @Override
    public NewsCommentListParser getParser() {
        return new NewsCommentListParser();
    }
}
