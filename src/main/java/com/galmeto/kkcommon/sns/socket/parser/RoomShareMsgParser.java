package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/** A user sharing the room: the user (plain keys) and "platform", where he shared it. */
public class RoomShareMsgParser extends SocketBaseParser {
    private final RoomMember member;
    private final String platform;

    public RoomShareMsgParser(JSONObject jsonObject) {
        super(jsonObject);
        member = getMember("");
        platform = json.optString("platform", "");
    }

    public RoomMember getMember() {
        return member;
    }

    public String getPlatform() {
        return platform;
    }
}
