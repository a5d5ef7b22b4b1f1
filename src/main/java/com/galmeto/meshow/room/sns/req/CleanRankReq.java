package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ResultInfo;

/**
 * Clears the gift rank of an actor's room (asked by its owner or an admin); the reply's "result"
 * tells whether it was cleared.
 */
public class CleanRankReq extends HttpTask<ObjectValueParser<ResultInfo>> {

    public CleanRankReq(Context context, long actorId, IHttpCallback<ObjectValueParser<ResultInfo>> callback) {
        super(context, callback);
        param("actorId", actorId);
    }

    @Override
    public int getRequestType() {
        return 13105;
    }

    @Override
    public ObjectValueParser<ResultInfo> getParser() {
        return new ObjectValueParser<ResultInfo>() {};
    }
}
