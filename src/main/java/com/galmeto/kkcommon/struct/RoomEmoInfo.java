package com.galmeto.kkcommon.struct;

/** An emoticon of the room's emoticon panel. */
public class RoomEmoInfo {
    public int packageId;
    public String name;
    /** The emoticon's animation. */
    public String emoGif;
}
