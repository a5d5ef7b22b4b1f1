package com.galmeto.meshow.room.struct;

/** A red packet sent in the room: its id, the sender, the amount and how many parts. */
public class RedPacket {
    public String redPacketId;
    public long userId;
    public String nickname;
    public long amount;
    public int count;
}
