package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/** A horn (a message shown in every room): the sender ("s" keys), the "roomId" it was sent from and "content". */
public class HornParser extends SocketBaseParser {

    public static class Horn {
        public RoomMember fromUser;
        public long roomId;
        public String content;
    }

    private final Horn horn = new Horn();

    public HornParser(JSONObject jsonObject) {
        super(jsonObject);
        horn.fromUser = getMember("s");
        horn.roomId = json.optLong("roomId");
        horn.content = json.optString("content", "");
    }

    public Horn getHorn() {
        return horn;
    }
}
