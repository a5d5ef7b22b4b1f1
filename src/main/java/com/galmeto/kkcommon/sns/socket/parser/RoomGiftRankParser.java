/*
 * Turns a gift-rank message into a list of RoomMembers, each read by RoomMemberParser from one
 * "rankList" entry, with that entry's "amount" stored in the member's money field.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The room's gift rank: "rankList", the senders (plain keys) in rank order, each with his "amount". */
public class RoomGiftRankParser extends SocketBaseParser {
    private final ArrayList<RoomMember> rankList = new ArrayList<>();

    public RoomGiftRankParser(JSONObject jsonObject) {
        super(jsonObject);
        JSONArray list = json.optJSONArray("rankList");
        // A missing "rankList" gives an empty list. Entries that are not objects, or yield no
        // member, are dropped, so order is kept but positions can shift.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                RoomMember member = new RoomMemberParser(item).getMember();
                if (member != null) {
                    member.money = item.optLong("amount");
                    rankList.add(member);
                }
            }
        }
    }

    public ArrayList<RoomMember> getRankList() {
        return rankList;
    }
}
