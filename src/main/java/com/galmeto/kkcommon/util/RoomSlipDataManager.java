package com.galmeto.kkcommon.util;

import com.galmeto.kkbasiclib.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the room list the user entered a room from, so that a room can slip to the next one.
 */
public class RoomSlipDataManager {
    private static final RoomSlipDataManager instance = new RoomSlipDataManager();
    private final List<RoomNode> roomList = new ArrayList<>();

    public static RoomSlipDataManager getInstance() {
        return instance;
    }

    public void setRoomList(List<RoomNode> rooms) {
        roomList.clear();
        if (rooms != null) roomList.addAll(rooms);
    }

    public List<RoomNode> getRoomList() {
        return roomList;
    }
}
