package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/** A notice of the room socket to show in a dialog: "title" and "content". */
public class RoomTipsParser extends SocketBaseParser {
    private final String title;
    private final String content;

    public RoomTipsParser(JSONObject jsonObject) {
        super(jsonObject);
        title = json.optString("title", null);
        content = json.optString("content", null);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
