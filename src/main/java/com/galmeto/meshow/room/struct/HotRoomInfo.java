package com.galmeto.meshow.room.struct;

import com.galmeto.kkbasiclib.struct.RoomNode;

/** A room of the rank panel's hot-room list. */
public class HotRoomInfo extends RoomNode {
}
