package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.UserProfile;

import org.json.JSONObject;

/** A danmaku (a paid message flown over the screen): the sender ("s" keys) and "content". */
public class RoomDanMaParser extends SocketBaseParser {
    private final UserProfile user;
    private final String content;

    public RoomDanMaParser(JSONObject jsonObject) {
        super(jsonObject);
        user = getMember("s");
        content = json.optString("content", "");
    }

    public UserProfile getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }
}
