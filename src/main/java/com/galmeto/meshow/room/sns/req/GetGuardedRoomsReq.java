/*
 * Lists the rooms whose guard the user bought. No request parameters are set here, and RoomParser
 * reads the reply for the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/** Gets the rooms whose guard the user bought. */
public class GetGuardedRoomsReq extends HttpTask<RoomParser> {

    /**
     * Only the Context and callback are passed on; nothing narrows the request.
     */
    public GetGuardedRoomsReq(Context context, IHttpCallback<RoomParser> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 14013;
    }

    @Override
    public RoomParser getParser() {
        return new RoomParser();
    }
}
