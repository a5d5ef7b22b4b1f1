package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/** The room's settings the socket sends after the login; the room reads none of them yet. */
public class RoomConfigParser extends SocketBaseParser {

    public RoomConfigParser(JSONObject jsonObject) {
        super(jsonObject);
    }
}
