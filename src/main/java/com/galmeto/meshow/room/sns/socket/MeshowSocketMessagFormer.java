package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;

/**
 * The show room's own messages over the room socket, beside those of SocketMessagFormer. The tags
 * below are those of the messages BaseMeshowMessageInListener reads; a reply to a message the app
 * sends comes under the tag it was sent with.
 */
public class MeshowSocketMessagFormer extends SocketMessagFormer {

	public static final int SYSTEM_MESSAGE = 10010202;
	public static final int MEMBER_ENTER = 10010203;
	public static final int MEMBER_LEAVE = 10010204;
	public static final int MEMBER_UPDATE = 10010205;
	public static final int GUEST_IN_OUT = 10010206;
	public static final int MEMBER_LIST = 10010207;
	public static final int AUDIENCE_LIST = 10010210;
	public static final int ROOM_RANK = 10010211;
	public static final int ROOM_RANK_REFRESH = 10010212;
	public static final int ATTENTION_REFRESH = 10010213;
	public static final int GET_GUARD = 10010214;
	public static final int ROOM_CONFIG = 10010215;
	public static final int ROOM_STATE = 10010216;
	public static final int TOAST = 10010217;
	public static final int HORN = 10010218;
	public static final int DANMAKU = 10010219;
	public static final int MONEY_UPDATE = 10010220;
	public static final int LEVEL_UP = 10010226;
	public static final int GIFT_WIN = 10010227;
	public static final int GIFT_RANK = 10010228;
	public static final int RED_PACKET = 10010229;
	public static final int DELAY_RED_PACKET = 10010230;
	public static final int BOX = 10010231;
	public static final int VOTE = 10010232;
	public static final int WELFARE_LOTTERY = 10010233;
	public static final int SHARE = 10010234;
	public static final int SHARE_CHEST = 10010235;
	public static final int PASTER = 10010236;
	public static final int PROGRAM_ROOM_CHANGE = 10010237;
	public static final int ROOM_NOTICE = 10010238;
	public static final int ROOM_TIPS = 10010239;
	public static final int FORCE_EXIT = 10010240;
	public static final int ROOM_EFFECT = 10010241;
	public static final int ROOM_EVENT = 10010242;
	public static final int COMBO_GIFT = 10010243;
	public static final int GIFT_RECORDING = 10010244;
	public static final int H5_GAME = 10010245;
	public static final int MATCH_GAME = 10010246;
	public static final int GAME_BALANCE = 10010247;
	public static final int NICKNAME_CHANGED = 10010248;
	public static final int ALTER_RANK = 10010249;
	public static final int GUARD_INFO = 10010252;
	public static final int ROOM_ACTIVITY = 10010253;
	public static final int ROOM_POSTS = 10010254;
	public static final int USER_UPDATE = 10010255;
	/** A prop offered to the user (InvitedProp); the user's answer goes back under the same tag. */
	public static final int INVITE_PROP = 10010315;
	/** The server asks the user to change a nickname; the answer goes back under the same tag. */
	public static final int NICKNAME_MODIFY = 10010318;
	public static final int USER_UPDATE_PANEL = 10010873;
	public static final int USER_UPDATE_MONEY = 10010874;

	/** The user's answer to the server's request of the given tag: result 1 refused, 2 done, 3 failed. */
	public static String formResultMessage(int msgTag, int result, long id, String name) {
		return buildMessage(msgTag, "result", result, "id", id, "name", name);
	}

	/** The user's answer to a prop invitation. */
	public static String buildInviteReply(int msgTag, int result, long inviterId, long inviteId) {
		return buildMessage(msgTag, "result", result, "inviterId", inviterId, "inviteId", inviteId);
	}
}
