package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

/**
 * Stops following a user; the reply goes to HttpMessageDump as type 10003002 with the user's id.
 */
public class CancelFollowReq extends HttpTask<CancelFollowParser> {
    private final long followedId;

    public CancelFollowReq(Context context, long followedId) {
        super(context, null);
        this.followedId = followedId;
        param("followedId", followedId);
    }

    @Override
    public int getRequestType() {
        return 10003002;
    }

    @Override
    public CancelFollowParser getParser() {
        return new CancelFollowParser(followedId);
    }
}
