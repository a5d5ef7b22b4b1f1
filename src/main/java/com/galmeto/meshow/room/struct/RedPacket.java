package com.galmeto.meshow.room.struct;

/** A red packet sent in the room; the room takes no action on its messages. */
public class RedPacket {
}
