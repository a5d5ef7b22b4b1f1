package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * The room socket's answer to the login ("roomId", "isVisitor", "memberCount"); the room reads
 * none of it yet.
 */
public class RoomLoginParser extends SocketBaseParser {

    public RoomLoginParser(JSONObject jsonObject) {
        super(jsonObject);
    }
}
