package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.GetRoomPushUrlParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Asks for the URL that the room's stream is pushed to, for the given push type and screen
 * orientation.
 */
public class RoomPushUrlReq extends HttpTask<GetRoomPushUrlParser> {

    public RoomPushUrlReq(long roomId, int pushType, int orientation, IHttpCallback<GetRoomPushUrlParser> callback) {
        super(callback);
        param("roomId", roomId);
        param("pushType", pushType);
        param("orientation", orientation);
    }

    @Override
    public int getRequestType() {
        return 13102;
    }

    @Override
    public GetRoomPushUrlParser getParser() {
        return new GetRoomPushUrlParser();
    }
}
