/*
 * Reads the "rankList" array into members with RoomMemListParser.parseMembers, keeping the array's
 * order; a missing array leaves an empty list, and entries that are not objects are dropped.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's rank: its members, first place first ("rankList").
 */
public class RoomRankParser extends SocketBaseParser {

    private final ArrayList<RoomMember> rankList;

    public RoomRankParser(JSONObject jsonObject) {
        super(jsonObject);
        rankList = RoomMemListParser.parseMembers(jsonObject.optJSONArray("rankList"));
    }

    public ArrayList<RoomMember> getRankList() {
        return rankList;
    }
}
