package com.galmeto.meshow.room.struct;

/** A room in a rank list: its actor, the actor's rank and value, and the actor's live state. */
public class RoomRank {
    public long userId;
    public String nickname;
    public int rank;
    public long value;
    public long state;
}
