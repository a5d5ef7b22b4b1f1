package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

/**
 * Follows a user (from the given room); the reply goes to HttpMessageDump as type 10003001 with
 * the user's id.
 */
public class FollowReq extends HttpTask<FollowParser> {
    private final long followedId;

    public FollowReq(Context context, long followedId, long roomId) {
        super(context, null);
        this.followedId = followedId;
        param("followedId", followedId);
        param("roomId", roomId);
    }

    @Override
    public int getRequestType() {
        return 10003001;
    }

    @Override
    public FollowParser getParser() {
        return new FollowParser(followedId);
    }
}
