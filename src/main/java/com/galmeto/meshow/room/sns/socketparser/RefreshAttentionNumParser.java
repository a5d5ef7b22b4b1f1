package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/**
 * A user (userId, nickname, ...) followed (state 1) or unfollowed (state 0) the room's actor; count is the actor's new
 * number of fans.
 */
public class RefreshAttentionNumParser extends SocketBaseParser {

    public final int state;
    private final int count;
    private final RoomMember user;

    public RefreshAttentionNumParser(JSONObject jsonObject) {
        super(jsonObject);
        state = getInt("state");
        count = getInt("count");
        RoomMember member = getMember("");
        user = member == null ? new RoomMember() : member;
    }

    public int getFansCount() {
        return count;
    }

    public RoomMember getUser() {
        return user;
    }
}
