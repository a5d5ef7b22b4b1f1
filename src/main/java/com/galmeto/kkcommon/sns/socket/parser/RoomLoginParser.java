package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * The room socket's answer to the login: "roomId", "isVisitor" when it took us for a visitor and the room's "memberCount".
 */
public class RoomLoginParser extends SocketBaseParser {
    private final long roomId;
    private final boolean visitor;
    private final int memberCount;

    public RoomLoginParser(JSONObject jsonObject) {
        super(jsonObject);
        roomId = json.optLong("roomId");
        visitor = json.optBoolean("isVisitor");
        memberCount = json.optInt("memberCount");
    }

    public long getRoomId() {
        return roomId;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
