package com.galmeto.kkcommon.struct;

/** A treasure box of the room: its id, its current and full value, and the seconds left to open it. */
public class Box {
    public long boxId;
    public long value;
    public long fullValue;
    public long leftTime;
}
