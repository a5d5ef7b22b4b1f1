package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.RoomGameInfo;

import java.util.List;

/** The games that can be played in a room, as the game list request answers them. */
public class RoomGameInfoList {
    public List<RoomGameInfo> treasureBoxDTOList;
}
