package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.struct.RoomGameInfoList;

/**
 * Asks for the games that can be played in the room; the reply goes to HttpMessageDump as type
 * 51140110.
 */
public class GetRoomGameListReq extends HttpTask<ObjectValueParser<RoomGameInfoList>> {

    public GetRoomGameListReq(Context context) {
        super(context, null);
    }

    @Override
    public int getRequestType() {
        return 51140110;
    }

    @Override
    public ObjectValueParser<RoomGameInfoList> getParser() {
        return new ObjectValueParser<RoomGameInfoList>() {};
    }
}
