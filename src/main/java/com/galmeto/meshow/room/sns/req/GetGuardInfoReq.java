package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.GuardInfo;

import java.util.List;

/**
 * Asks for the guards the user can buy for an actor (bronze, then silver) and their offers.
 */
public class GetGuardInfoReq extends HttpTask<ObjectValueParser<GetGuardInfoReq.GuardInfosList>> {
    public static final int GET_GUARD_INFO = 14011;

    public static class GuardInfosList {
        public List<GuardInfo> guardInfos;
        /** The first line of the discount tip. */
        public String discountDescribe;
    }

    public GetGuardInfoReq(Context context, long actorId, IHttpCallback<ObjectValueParser<GuardInfosList>> callback) {
        super(context, callback);
        param("actorId", actorId);
    }

    @Override
    public int getRequestType() {
        return GET_GUARD_INFO;
    }

    @Override
    public ObjectValueParser<GuardInfosList> getParser() {
        return new ObjectValueParser<GuardInfosList>() {
        };
    }
}
