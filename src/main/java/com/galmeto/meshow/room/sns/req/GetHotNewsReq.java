/*
 * Builds a paged request for hot news. The constructor is private, so instances come from the
 * static create, which passes start and count through unchanged; UserNewListParser reads the
 * reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.UserNewListParser;

/** Fetches a page of the hot news, count items from start. */
public class GetHotNewsReq extends HttpTask<UserNewListParser> {
    private GetHotNewsReq(Context context, int start, int count, IHttpCallback<UserNewListParser> callback) {
        super(context, callback);
        param("start", start);
        // The page size is sent under "offset", the same key the other news page requests here
        // use.
        param("offset", count);
    }

    /**
     * The only way to build this request; it just forwards its arguments to the private
     * constructor.
     */
    public static GetHotNewsReq create(Context context, int start, int count, IHttpCallback<UserNewListParser> callback) {
        return new GetHotNewsReq(context, start, count, callback);
    }

    @Override
    public int getRequestType() {
        return 17002;
    }

    @Override
    public UserNewListParser getParser() {
        return new UserNewListParser();
    }
}
