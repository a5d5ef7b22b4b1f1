package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.UserNewListParser;

/**
 * Fetches a page of the news under a topic, count items from start; dataType 0 is the newest,
 * 1 the hottest.
 */
public class GetCommentPageReq extends HttpTask<UserNewListParser> {
    public GetCommentPageReq(Context context, int dataType, String topic, int start, int count, IHttpCallback<UserNewListParser> callback) {
        super(context, callback);
        param("dataType", dataType);
        param("topic", topic);
        param("start", start);
        param("offset", count);
    }

    /** The reply codes that still carry a page. */
    public long[] getAcceptedCodes() {
        return new long[]{0L};
    }

    @Override
    public int getRequestType() {
        return 17005;
    }

    @Override
    public UserNewListParser getParser() {
        return new UserNewListParser();
    }
}
