package com.galmeto.meshow.room.roomdata;

import com.galmeto.kkbasiclib.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

/** The rooms of the list the room was entered from, so the room can slide to its neighbours. */
public class RoomDataManager {

    private static final RoomDataManager INSTANCE = new RoomDataManager();

    private final List<RoomNode> roomList = new ArrayList<>();

    public static RoomDataManager getInstance() {
        return INSTANCE;
    }

    public List<RoomNode> getRoomList() {
        return roomList;
    }
}
