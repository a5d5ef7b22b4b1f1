package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

/**
 * Tells that the room's rank changed and is to be loaded again.
 */
public class RoomRankRefreshParser extends SocketBaseParser {

    public RoomRankRefreshParser(JSONObject jsonObject) {
        super(jsonObject);
    }
}
