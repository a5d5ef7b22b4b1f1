package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/** The room socket's order to leave the room: "reason" (a code) and "message" to show. */
public class ForceExitParser extends SocketBaseParser {
    private final int reason;
    private final String message;

    public ForceExitParser(JSONObject jsonObject) {
        super(jsonObject);
        reason = getInt("reason");
        message = json.optString("message", null);
    }

    public int getReason() {
        return reason;
    }

    /** The text to show, or null for the app's own. */
    public String getMessage() {
        return message;
    }
}
