package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/**
 * A gift recording of the room socket: a gift one user sent another on the room's seats, to be
 * played from seat to seat. Fields: sUserId, sNickname, dUserId, dNickname, giftId, count, playKey.
 */
public class RoomGiftRecordingParser extends SocketBaseParser {
    public int giftId;
    public int count;
    private String playKey;
    private RoomMember sender;
    private RoomMember receiver;

    public RoomGiftRecordingParser(JSONObject jsonObject) {
        super(jsonObject);
        giftId = getInt("giftId");
        count = getInt("count");
        playKey = json.optString("playKey", null);
        sender = new RoomMember(getLong("sUserId"), json.optString("sNickname", ""));
        receiver = new RoomMember(getLong("dUserId"), json.optString("dNickname", ""));
    }

    public RoomMember getSender() {
        return sender;
    }

    public RoomMember getReceiver() {
        return receiver;
    }

    /** Which of the gift's animations is played; null for the gift's own. */
    public String getPlayKey() {
        return playKey;
    }
}
