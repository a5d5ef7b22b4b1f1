package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/** A user's rich, actor or love level going up: the user (plain keys) and his new "level". */
public class RoomLevelUpParser extends SocketBaseParser {
    private final RoomMember member;
    public final int level;

    public RoomLevelUpParser(JSONObject jsonObject) {
        super(jsonObject);
        member = getMember("");
        level = json.optInt("level");
    }

    public RoomMember getMember() {
        return member;
    }
}
