package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Asks for the voice channel of a room (of the given room source) and the app id to join it with.
 */
public class GetChannelIdReq extends HttpTask<ChannelIdParser> {

    public GetChannelIdReq(Context context, long roomId, int roomSource, IHttpCallback<ChannelIdParser> callback) {
        super(context, callback);
        param("roomId", roomId);
        param("roomSource", roomSource);
    }

    @Override
    public int getRequestType() {
        return 13101;
    }

    @Override
    public ChannelIdParser getParser() {
        return new ChannelIdParser();
    }
}
