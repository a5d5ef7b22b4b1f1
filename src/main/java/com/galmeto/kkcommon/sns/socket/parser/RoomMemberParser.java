package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/**
 * A member entering, leaving or changing in the room: the member (plain keys: userId, nickname,
 * richLevel, actorLevel, vip, roleType ...), the room's "memberCount", the car he enters with
 * ("carId"; none when carId is absent or 0) and "specialEnter" 1 for an entry that is
 * always shown.
 */
public class RoomMemberParser extends SocketBaseParser {
    /** The car a member enters with. */
    public static class Car {
        public int carId;
    }

    private final RoomMember member;
    private final int memberCount;
    private final Car car;
    private final boolean specialEnter;

    public RoomMemberParser(JSONObject jsonObject) {
        super(jsonObject);
        member = getMember("");
        memberCount = json.optInt("memberCount");
        specialEnter = json.optInt("specialEnter") == 1;
        if (json.optInt("carId") > 0) {
            car = new Car();
            car.carId = json.optInt("carId");
        } else {
            car = null;
        }
    }

    public RoomMember getMember() {
        return member;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public Car getCar() {
        return car;
    }

    public boolean isSpecialEnter() {
        return specialEnter;
    }
}
