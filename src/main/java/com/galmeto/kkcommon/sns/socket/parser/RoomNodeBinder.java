package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/**
 * Binds what a room message tells of its sender in this room ("s"-prefixed fields: levels, role,
 * identity) to the sender's RoomMember. A field the message lacks leaves the member's value.
 */
public class RoomNodeBinder {

	public static void bind(RoomMember member, JSONObject json) {
		if (member == null || json == null) {
			return;
		}
		member.setRichLevel(json.optInt("sRichLevel", member.getRichLevel()));
		member.actorLevel = json.optInt("sActorLevel", member.actorLevel);
		member.roleType = json.optInt("sRoleType", member.roleType);
		member.identity = json.optInt("sIdentity", member.identity);
	}
}
