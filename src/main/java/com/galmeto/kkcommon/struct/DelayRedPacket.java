package com.galmeto.kkcommon.struct;

/** A red packet that opens after a delay: its id, the sender's name and the time (ms) it opens. */
public class DelayRedPacket {
    public String redPacketId;
    public String sendName;
    public long openTime;
}
