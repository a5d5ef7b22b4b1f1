package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * socket数据解析类
 */
public abstract class SocketBaseParser {

	/**
	 * 操作json的引用
	 */
	protected JSONObject json;
	
	/**
	 * 构造JSONObject的解析类
	 */
	public SocketBaseParser(JSONObject jsonObject) {
		this.json = jsonObject;
	}
	
	/**
	 * 解析获得一条完整json数据的消息码
	 * @param json 一条完整的json数据
	 * @return 通过json数据获得 MsgTag 消息码
	 */
	public static int getMsgTag(JSONObject json) {
		// Returns -1 when json is null, has no MsgTag, or the value cannot be read as a string.
		if(json != null && json.has("MsgTag")) {
			String tag = null;
			try {
				tag = json.getString("MsgTag");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(tag != null) {
				return Integer.parseInt(tag);
			}
		}
		return -1;
	}
	
	/**
	 * The user a message names under a key prefix: "s" for the sender (sUserId, sNickname, ...),
	 * "d" for the receiver, "" for plain keys (userId, nickname, ...). Null when it has no user id.
	 */
	protected com.galmeto.kkcommon.struct.RoomMember getMember(String prefix) {
		if (json == null || !json.has(memberKey(prefix, "UserId"))) {
			return null;
		}
		com.galmeto.kkcommon.struct.RoomMember member = new com.galmeto.kkcommon.struct.RoomMember(
				json.optLong(memberKey(prefix, "UserId")), json.optString(memberKey(prefix, "Nickname"), null));
		member.setPortraitUrl(json.optString(memberKey(prefix, "Portrait"), null));
		member.setSex(json.optInt(memberKey(prefix, "Gender")));
		member.setRichLevel(json.optInt(memberKey(prefix, "RichLevel")));
		member.setVip(json.optInt(memberKey(prefix, "Vip")));
		member.actorLevel = json.optInt(memberKey(prefix, "ActorLevel"));
		member.roleType = json.optInt(memberKey(prefix, "RoleType"));
		member.setActorTag(json.optInt(memberKey(prefix, "ActorTag")));
		member.setFansCount(json.optInt(memberKey(prefix, "FansCount")));
		member.setFollowsCount(json.optInt(memberKey(prefix, "FollowsCount")));
		return member;
	}

	private static String memberKey(String prefix, String name) {
		return prefix.isEmpty() ? Character.toLowerCase(name.charAt(0)) + name.substring(1) : prefix + name;
	}

	//----------------------解析基本类型的工具方法------------------------
	/**
	 * 从JSONObject中解析获得Int值
	 * @param key JsonObject的关键字
	 * @return 指定key的Int值，为-1时可能是未传，也可能是无值
	 */
	protected int getInt(String key) {
		if(json != null && json.has(key)) {
			try {
				// org.json coerces here: a numeric string "12" gives 12, and 3.9 gives 3.
				return json.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * 从JSONObject中解析获得Long值
	 * @param key JsonObject的关键字
	 * @return 指定key的Long值，为-1时可能是未传，也可能是无值
	 */
	protected long getLong(String key) {
		if(json != null && json.has(key)) {
			try {
				return json.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1l;
	}
	
	/**
	 * 从JSONObject中解析获得String值
	 * @param key JsonObject的关键字
	 * @return 为null时可能是未传，也可能是无值
	 */
	protected String getString(String key) {
		if(json != null && json.has(key)) {
			try {
				// Catches every Exception, unlike the other helpers. Non-string values come back
				// as text, e.g. 5 gives "5".
				return json.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 从JSONObject中解析获得boolean值
	 * @param key JsonObject的关键字
	 * @return 为false时可能是未传，也可能是无值
	 */
	protected boolean getBoolean(String key) {
		if(json != null && json.has(key)) {
			try {
				return json.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
}
