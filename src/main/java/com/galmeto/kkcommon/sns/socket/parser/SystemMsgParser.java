package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/** A system notice of the room socket: "content". */
public class SystemMsgParser extends SocketBaseParser {
    private final String content;

    public SystemMsgParser(JSONObject jsonObject) {
        super(jsonObject);
        content = json.optString("content", "");
    }

    public String getContent() {
        return content;
    }
}
