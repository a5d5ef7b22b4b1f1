/*
 * Parses a member-list message: the "memberList" array becomes RoomMember objects through the
 * static parseMembers, and the member and guest counts are read with the base parser's getInt.
 * parseMembers is shared; RoomRankParser uses it for its rank list as well.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the room's members ("memberList"), with the counts of members and guests.
 */
public class RoomMemListParser extends SocketBaseParser {

    private final ArrayList<RoomMember> memberList;
    private final int memberCount;
    private final int guestCount;

    public RoomMemListParser(JSONObject jsonObject) {
        super(jsonObject);
        // A missing array gives an empty list, so getMemberList never returns null.
        memberList = parseMembers(jsonObject.optJSONArray("memberList"));
        memberCount = getInt("memberCount");
        guestCount = getInt("guestCount");
    }

    /** The members of a JSON array of users (userId, nickname, portrait, richLevel, ...). */
    public static ArrayList<RoomMember> parseMembers(JSONArray array) {
        ArrayList<RoomMember> members = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject user = array.optJSONObject(i);
            // Entries that are not objects, and users for which RoomMemberParser yields no member,
            // are skipped, so the list can be shorter than the array.
            RoomMember member = user == null ? null : new RoomMemberParser(user).getMember();
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    public ArrayList<RoomMember> getMemberList() {
        return memberList;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getGuestCount() {
        return guestCount;
    }
}
