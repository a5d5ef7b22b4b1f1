package com.galmeto.meshow.room.struct;

/** A room in a rank list: its actor and the actor's live state. */
public class RoomRank {
    public long userId;
    public String nickname;
    public long state;
}
