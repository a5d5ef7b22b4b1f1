package com.galmeto.kkcommon.struct;

/** A room: its owner's profile plus the room's own data. */
public class RoomInfo extends UserProfile {
    public long roomId;
    protected int roomSource;
    protected int roomMode;
    protected int memberCount;
    /** How the room's show is streamed (the live type the room is entered with). */
    protected int streamType;

    public int getRoomSource() {
        return roomSource;
    }

    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    public int getRoomMode() {
        return roomMode;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getStreamType() {
        return streamType;
    }
}
