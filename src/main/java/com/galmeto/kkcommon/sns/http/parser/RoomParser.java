/*
 * Reads one page of rooms with Gson into RoomNode objects; NearByParser inherits this unchanged.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A reply holding a page of rooms ("roomList") and the number of rooms in all pages ("total").
 */
public class RoomParser extends Parser {
    /**
     * Starts empty, so getRoomList does not return null when the reply has no roomList.
     */
    public ArrayList<RoomNode> roomList = new ArrayList<>();
    public int total;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // A missing total reads as 0. Because it counts every page, it can be larger than
        // roomList's size.
        total = json.optInt("total");
        JSONArray rooms = json.optJSONArray("roomList");
        if (rooms != null) {
            roomList = new Gson().fromJson(rooms.toString(), new TypeToken<ArrayList<RoomNode>>() { }.getType());
        }
    }

    public ArrayList<RoomNode> getRoomList() {
        return roomList;
    }

    public int getTotal() {
        return total;
    }
}
