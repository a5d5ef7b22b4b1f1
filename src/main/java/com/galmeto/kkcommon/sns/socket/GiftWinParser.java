package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/**
 * A lucky-gift win: the winner (plain keys), the "giftId" he sent, "hitTimes" (how many times it
 * hit) and "winMoney" (what he won).
 */
public class GiftWinParser extends SocketBaseParser {
    private final RoomMember member;
    public final int giftId;
    public final int hitTimes;
    private final long winMoney;

    public GiftWinParser(JSONObject jsonObject) {
        super(jsonObject);
        member = getMember("");
        giftId = json.optInt("giftId");
        hitTimes = json.optInt("hitTimes");
        winMoney = json.optLong("winMoney");
    }

    public RoomMember getMember() {
        return member;
    }

    public long getUserId() {
        return member == null ? 0 : member.getUserId();
    }

    public long getWinMoney() {
        return winMoney;
    }
}
