package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/**
 * A share-chest event of the room: "type" (1-3 and 7 chat notices, 4 a chest opened, 5 the chest
 * gone), the user it is about (plain keys) and the "content" to show.
 */
public class RoomMsgShareChestParser extends SocketBaseParser {
    public final int type;
    private final RoomMember member;
    private final String content;

    public RoomMsgShareChestParser(JSONObject jsonObject) {
        super(jsonObject);
        type = json.optInt("type");
        member = getMember("");
        content = json.optString("content", "");
    }

    public RoomMember getMember() {
        return member;
    }

    public String getContent() {
        return content;
    }
}
