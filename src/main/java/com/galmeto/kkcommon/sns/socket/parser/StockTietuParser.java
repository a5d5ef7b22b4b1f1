package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/** A paster (a sticker put on the video): its image "pasterUrl" and "duration" in seconds. */
public class StockTietuParser extends SocketBaseParser {
    private final String pasterUrl;
    private final int duration;

    public StockTietuParser(JSONObject jsonObject) {
        super(jsonObject);
        pasterUrl = json.optString("pasterUrl", null);
        duration = json.optInt("duration");
    }

    public String getPasterUrl() {
        return pasterUrl;
    }

    public int getDuration() {
        return duration;
    }
}
