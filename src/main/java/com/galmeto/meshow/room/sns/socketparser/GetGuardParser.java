package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.struct.GuardInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A user of the room (userId, nickname, ...) became a guard of its actor: the user and the guard
 * ("guard") taken.
 */
public class GetGuardParser extends SocketBaseParser {

    private final RoomMember user;
    private final GuardInfo guard;

    public GetGuardParser(JSONObject jsonObject) {
        super(jsonObject);
        RoomMember member = getMember("");
        user = member == null ? new RoomMember() : member;
        JSONObject guardJson = jsonObject.optJSONObject("guard");
        guard = guardJson == null ? new GuardInfo() : new Gson().fromJson(guardJson.toString(), GuardInfo.class);
    }

    public RoomMember getUser() {
        return user;
    }

    public GuardInfo getGuard() {
        return guard;
    }
}
