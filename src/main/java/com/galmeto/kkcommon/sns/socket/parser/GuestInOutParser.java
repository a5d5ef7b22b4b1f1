package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/** A visitor (a user not logged in) entering or leaving: the room's "memberCount" and "guestCount" after it. */
public class GuestInOutParser extends SocketBaseParser {
    private final int memberCount;
    private final int guestCount;

    public GuestInOutParser(JSONObject jsonObject) {
        super(jsonObject);
        memberCount = json.optInt("memberCount");
        guestCount = json.optInt("guestCount");
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getGuestCount() {
        return guestCount;
    }
}
