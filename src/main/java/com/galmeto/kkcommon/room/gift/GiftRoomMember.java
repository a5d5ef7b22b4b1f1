package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.struct.RoomMember;

/**
 * Adds per-member moderation and role flags, all false by default.
 */
public class GiftRoomMember extends RoomMember {

    public boolean isMuted   = false;
    public boolean isBlocked = false;
    public boolean isGuard   = false;
    public boolean isAdmin   = false;
    public boolean isVip     = false;
    /** The host of a date room. */
    public boolean isHost    = false;
    /** What the member is to the room (e.g. its actor or a guest on a seat); with the id it tells members apart. */
    public int memberType;

    public GiftRoomMember() {
        super();
    }

    /**
     * Each constructor only passes its arguments to RoomMember; the flags keep their defaults.
     */
    public GiftRoomMember(long userId, String barrageName, int richLevel) {
        super(userId, barrageName, richLevel);
    }

    public GiftRoomMember(long userId, String actorName, String sendGiftName, int richLevel) {
        super(userId, actorName, sendGiftName, richLevel);
    }
}
