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
    private int playKey;
    private RoomMember sender;
    private RoomMember receiver;

    public RoomGiftRecordingParser(JSONObject jsonObject) {
        super(jsonObject);
        giftId = getInt("giftId");
        count = getInt("count");
        playKey = json.optInt("playKey");
        sender = new RoomMember(getLong("sUserId"), json.optString("sNickname", ""));
        receiver = new RoomMember(getLong("dUserId"), json.optString("dNickname", ""));
    }

    public RoomMember getSender() {
        return sender;
    }

    public RoomMember getReceiver() {
        return receiver;
    }

    /** The amount that picks a level gift's animation (Gift.getPlayUrl); 0 for the gift's own. */
    public int getPlayKey() {
        return playKey;
    }
}
