package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * A notice the room socket asks to show as a toast, a dialog or a tip: "title" (may be null),
 * "content", and "duration" in ms for a tip (0 for the default).
 */
public class ToastMsgParser extends SocketBaseParser {
    private final String title;
    private final String content;
    private final long duration;

    public ToastMsgParser(JSONObject jsonObject) {
        super(jsonObject);
        title = json.optString("title", null);
        content = json.optString("content", "");
        duration = json.optLong("duration");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getDuration() {
        return duration;
    }
}
