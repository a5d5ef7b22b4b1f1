package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.CommonSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forms the messages the app sends over the room socket: a JSON object with its "MsgTag" and the
 * fields of that message. The MsgTags below are also the tags of the server's answers.
 */
public class SocketMessagFormer {

	public static final int LOGIN = 10010201;
	/** Sends a gift; the server broadcasts the sent gift under the same tag (RoomSendGiftParser). */
	public static final int SEND_GIFT = 10010208;
	public static final int CHAT = 10010209;
	public static final int SET_ADMIN = 10010221;
	public static final int UNSET_ADMIN = 10010222;
	public static final int KICK_OUT = 10010223;
	public static final int MUTE = 10010224;
	public static final int EMO_LIST = 10010250;
	public static final int OPEN_BOX = 10010260;
	/** The user's stock gifts, "giftList" (StockGiftListParser); asked for by buildStockGiftListQuery. */
	public static final int STOCK_GIFT_LIST = 10010271;
	/** One stock gift's new count (StockGiftParser). */
	public static final int STOCK_GIFT = 10010272;
	/** The gifts the user may or may not send, "list" (UnlockGiftListParser). */
	public static final int UNLOCK_GIFT_LIST = 10010273;
	public static final int PROBABILITY_GIFT_QUERY = 10010274;
	public static final int AUDIENCE_REQUEST = 10010310;
	public static final int AUDIENCE_RESPONSE = 10010311;
	public static final int NEWBIE_TASK = 10010330;

	/** A message with the given tag and alternating keys and values. */
	public static String buildMessage(int msgTag, Object... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			json.put("MsgTag", msgTag);
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				json.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json.toString();
	}

	/** The first message of a connection: the room and the logged-in user (a visitor has no token). */
	public static String buildLoginMessage(long roomId) {
		CommonSetting setting = CommonSetting.getInstance();
		return buildMessage(LOGIN, "roomId", roomId, "userId", setting.getUserId(),
				"token", setting.getToken() == null ? "" : setting.getToken(), "platform", 2);
	}

	public static String buildSendGiftMessage(long toUserId, int giftId, int giftCount) {
		return buildMessage(SEND_GIFT, "dUserId", toUserId, "giftId", giftId, "giftCount", giftCount);
	}

	public static String buildStockGiftListQuery() {
		return buildMessage(STOCK_GIFT_LIST);
	}

	public static String formProbabilityGiftQuery(int giftId) {
		return buildMessage(PROBABILITY_GIFT_QUERY, "giftId", giftId);
	}

	public static String buildChatMessage(int chatType, long toUserId, String content, int isPrivate, int isHighlight) {
		return buildMessage(CHAT, "type", chatType, "toUserId", toUserId, "content", content,
				"isPrivate", isPrivate, "isHighlight", isHighlight);
	}

	public static String setAdminMsg(long userId) {
		return buildMessage(SET_ADMIN, "userId", userId);
	}

	public static String unsetAdminMsg(long userId) {
		return buildMessage(UNSET_ADMIN, "userId", userId);
	}

	public static String kickOutMsg(long userId) {
		return buildMessage(KICK_OUT, "userId", userId);
	}

	public static String muteMsg(long userId) {
		return buildMessage(MUTE, "userId", userId);
	}

	public static String buildEmoListMessage() {
		return buildMessage(EMO_LIST);
	}

	public static String buildOpenBoxMessage() {
		return buildMessage(OPEN_BOX);
	}

	public static String formAudienceRequestMessage(int index, int reason) {
		return buildMessage(AUDIENCE_REQUEST, "index", index, "reason", reason);
	}

	public static String formAudienceResponseMessage(int index, int mode) {
		return buildMessage(AUDIENCE_RESPONSE, "index", index, "mode", mode);
	}

	public static String formNewbieTaskMessage() {
		return buildMessage(NEWBIE_TASK);
	}
}
