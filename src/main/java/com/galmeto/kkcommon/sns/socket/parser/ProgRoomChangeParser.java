package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * A program room handing over to another: the new "roomId", its "actorId", "roomName",
 * "roomSource" and "screenType".
 */
public class ProgRoomChangeParser extends SocketBaseParser {
    public final long roomId;
    public final long actorId;
    public final String roomName;
    public final int roomSource;
    public final int screenType;

    public ProgRoomChangeParser(JSONObject jsonObject) {
        super(jsonObject);
        roomId = json.optLong("roomId");
        actorId = json.optLong("actorId");
        roomName = json.optString("roomName", null);
        roomSource = json.optInt("roomSource");
        screenType = json.optInt("screenType");
    }
}
