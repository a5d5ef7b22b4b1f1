package com.galmeto.kkcommon.struct;

/** A level a user holds beside his rich and actor levels (e.g. the room message's "sBLevel"): its number, name and badge. */
public class LevelNode {
    public int level;
    public String name;
    public String iconUrl;
}
