/*
 * Loads a single news item by id and reads it with UserNewParser. It is the one-item counterpart
 * of the news page requests that use UserNewListParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.UserNewParser;

/** Fetches one news item by its id. */
public class GetNewsInfoByNewsIdReq extends HttpTask<UserNewParser> {
    public GetNewsInfoByNewsIdReq(Context context, long newsId, IHttpCallback<UserNewParser> callback) {
        super(context, callback);
        // The id is the only parameter; no paging applies to a single item.
        param("newsId", newsId);
    }

    @Override
    public int getRequestType() {
        return 17001;
    }

    @Override
    public UserNewParser getParser() {
        return new UserNewParser();
    }
}
