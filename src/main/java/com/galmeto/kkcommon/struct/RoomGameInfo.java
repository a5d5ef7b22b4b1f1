package com.galmeto.kkcommon.struct;

/** A game that can be played in the room. */
public class RoomGameInfo {
}
