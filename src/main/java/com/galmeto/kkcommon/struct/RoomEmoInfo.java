package com.galmeto.kkcommon.struct;

/** An emoticon of the room's emoticon panel. */
public class RoomEmoInfo {
}
