package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/** Fetches the running PK season's rank: its rooms, each with its wins as the amount, the most first. */
public class GetPKRankReq extends HttpTask<RoomParser> {
    public GetPKRankReq(Context context, IHttpCallback<RoomParser> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 17015;
    }

    @Override
    public RoomParser getParser() {
        return new RoomParser();
    }
}
