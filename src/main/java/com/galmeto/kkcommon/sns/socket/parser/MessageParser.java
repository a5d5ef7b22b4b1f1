package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/**
 * A chat message of the room socket: its sender ("s" keys), the user it is said to ("d" keys, none
 * for a message to all), "content", and "isDanmu" 1 when it is also flown over the screen.
 */
public class MessageParser extends SocketBaseParser {
    private final RoomMember fromMember;
    private final RoomMember toMember;
    private final String content;
    public final boolean isDanmu;

    public MessageParser(JSONObject jsonObject) {
        super(jsonObject);
        fromMember = getMember("s");
        RoomNodeBinder.bind(fromMember, json);
        toMember = getMember("d");
        content = json.optString("content", "");
        isDanmu = json.optInt("isDanmu") == 1;
    }

    public RoomMember getFromMember() {
        return fromMember;
    }

    public RoomMember getToMember() {
        return toMember;
    }

    public String getContent() {
        return content;
    }
}
