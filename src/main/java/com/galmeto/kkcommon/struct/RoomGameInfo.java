package com.galmeto.kkcommon.struct;

/** A game that can be played in the room. */
public class RoomGameInfo {
    public int gameId;
    public String name;
    /** The game's page, played in the room's H5 panel. */
    public String gameUrl;
    /** 2 for a game of the room's game list (GetRoomGameListReq). */
    public int gameType;
}
