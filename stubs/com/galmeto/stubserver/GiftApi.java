package com.galmeto.stubserver;

import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in data and handlers of the gift area: the gift catalogue over HTTP (the gift list with
 * its resource URLs, open-platform gifts), the gifts' files (pictures, animations, videos: plain
 * placeholders of their kind; the date-song rooms' emojis, a zip of their frame folders, among
 * them) and the room socket's gift messages (the user's stock gifts, the
 * unlock list, sending a gift). Stock and balance are what this stand-in holds: a sent gift is
 * taken from the sender's stock when he holds it, else paid from his balance. A gift with an
 * effect has the room play it (ROOM_EFFECT); in a date-song room a gift is recorded too, so it
 * flies from seat to seat.
 */
public class GiftApi {

	public static final int GET_GIFT_LIST = 12001;
	public static final int GET_OPEN_PLATFORM_GIFT = 12002;

	public static final int ERROR_NO_SUCH_GIFT = 1120101;
	public static final int ERROR_MONEY_NOT_ENOUGH = 1120102;
	public static final int ERROR_VISITOR = 1120103;
	public static final int ERROR_GIFT_LOCKED = 1120104;

	/** A gift of the catalogue. */
	static final class GiftData {
		final int giftId;
		final String name;
		final long price;
		final String unit;
		final int luxury;
		final int newPlayType;
		final int catalogId;
		/** The rich level needed to send it; 0 for every user. */
		final int richLevel;
		/** 20 for a gift of the week-star rank, whose tip bar links to that rank. */
		int icon;

		GiftData(int giftId, String name, long price, String unit, int luxury, int newPlayType, int catalogId, int richLevel) {
			this.giftId = giftId;
			this.name = name;
			this.price = price;
			this.unit = unit;
			this.luxury = luxury;
			this.newPlayType = newPlayType;
			this.catalogId = catalogId;
			this.richLevel = richLevel;
		}
	}

	/** Catalogue id to name, in the order the catalogues are listed. */
	private static final Map<Integer, String> catalogs = new LinkedHashMap<>();
	/**
	 * Catalogue id to its type, which orders the tabs: all plain (1), listed before the app's stock
	 * tab (3), which the gift panel takes as the last; 2 would be the diamond gifts.
	 */
	private static final Map<Integer, Integer> catalogTypes = new LinkedHashMap<>();
	private static final Map<Integer, GiftData> gifts = new LinkedHashMap<>();
	/** Stock of each user: gift id to count. New users get a starter stock. */
	private static final Map<Long, Map<Integer, Long>> stocks = new ConcurrentHashMap<>();
	/** The gifts with an effect: gift id to the ROOM_EFFECT type (1 an SVGA, 2 an alpha video). */
	private static final Map<Integer, Integer> effects = new ConcurrentHashMap<>();
	private static final int VERSION = 3;
	/** The date-song rooms' emojis, in the order of their list: how many result frames each has (the dice six faces). */
	static final int[] EMOJI_RESULTS = {0, 6, 0};

	static {
		catalogs.put(0, "Popular");
		catalogs.put(11, "Luxury");
		catalogs.put(9, "Fun");
		catalogTypes.put(0, 1);
		catalogTypes.put(11, 1);
		catalogTypes.put(9, 1);
		addGift(new GiftData(1, "Rose", 1, "pcs", 0, 0, 0, 0));
		addGift(new GiftData(2, "Heart", 10, "pcs", 0, 0, 0, 0));
		addGift(new GiftData(3, "Kiss", 50, "pcs", 1, 1, 0, 0));
		addGift(new GiftData(4, "Crown", 5, "pcs", 0, 0, 0, 3));
		addGift(new GiftData(11, "Sports Car", 1000, "cars", 2, 3, 11, 0));
		addGift(new GiftData(12, "Rocket", 5000, "rockets", 2, 4, 11, 5));
		addGift(new GiftData(21, "Dice", 20, "pcs", 3, 0, 9, 0));
		gifts.get(2).icon = 20;
		effects.put(3, 2);
		effects.put(11, 1);
		effects.put(12, 1);
	}

	private static void addGift(GiftData gift) {
		gifts.put(gift.giftId, gift);
	}

	static void register(StubServer s) {
		s.on(GET_GIFT_LIST, GiftApi::giftList);
		s.on(GET_OPEN_PLATFORM_GIFT, request -> {
			int giftId = request.optInt("giftId");
			if (giftId >= 0) {
				return StubServer.error(ERROR_NO_SUCH_GIFT);
			}
			return new JSONObject().put("giftId", giftId).put("giftName", "Platform gift " + -giftId)
					.put("sendPrice", 100L * -giftId).put("unit", "pcs")
					.put("giftIcon", resourceBase() + "platform/" + -giftId + ".png");
		});
		s.onFile("/gift/", GiftApi::file);
		s.onFile("/test/file/", GiftApi::file);
	}

	/**
	 * A gift file of the kind its name says: a picture, an SVGA animation (a zip with its
	 * movie.spec), a zip of frames, an MP4 video or an MP3 sound; null (404) for any other.
	 */
	private static StubServer.Raw file(JSONObject request) throws Exception {
		String path = request.optString("path");
		if (path.endsWith("/dateEmoji.zip")) {
			// a folder for each emoji: its picture 0.png, then its result frames
			Map<String, byte[]> frames = new LinkedHashMap<>();
			for (int i = 0; i < EMOJI_RESULTS.length; i++) {
				for (int frame = 0; frame <= EMOJI_RESULTS[i]; frame++) {
					frames.put(i + "/" + frame + ".png", StubServer.picture(path + "/" + i + "/" + frame + ".png", 96, 96).body);
				}
			}
			return new StubServer.Raw("application/zip", zip(frames));
		} else if (path.matches(".*\\.(png|jpe?g|webp|gif)$")) {
			return StubServer.picture(path, 96, 96);
		} else if (path.endsWith(".svga")) {
			return new StubServer.Raw("application/octet-stream", zip(java.util.Collections.singletonMap("movie.spec",
					"{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":300,\"height\":300},\"fps\":20,\"frames\":40},\"images\":{},\"sprites\":[]}"
							.getBytes("UTF-8"))));
		} else if (path.endsWith(".zip")) {
			return new StubServer.Raw("application/zip", zip(java.util.Collections.singletonMap("1.png", StubServer.picture(path + ".png", 96, 96).body)));
		} else if (path.endsWith(".mp4")) {
			// an ISO media file: its type box and an empty media data box
			return new StubServer.Raw("video/mp4", new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
					'i', 's', 'o', 'm', 0, 0, 0, 8, 'm', 'd', 'a', 't'});
		} else if (path.endsWith(".mp3")) {
			// one frame of silence (MPEG-1 layer III, 128 kbit/s, 44.1 kHz)
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0x64;
			return new StubServer.Raw("audio/mpeg", frame);
		}
		return null;
	}

	private static byte[] zip(Map<String, byte[]> entries) throws java.io.IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				zip.putNextEntry(new java.util.zip.ZipEntry(entry.getKey()));
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	static void registerSocket(RoomSocketServer s) {
		s.onEnter((room, client) -> {
			client.send(stockList(client));
			client.send(unlockList(client));
		});
		s.on(SocketMessagFormer.STOCK_GIFT_LIST, (room, client, message) -> client.send(stockList(client)));
		s.on(SocketMessagFormer.SEND_GIFT, GiftApi::sendGift);
	}

	/** Where the gift pictures and animations are, on the HTTP stand-in's host. */
	private static String resourceBase() {
		return StubServer.url("/gift/");
	}

	private static JSONObject giftList(JSONObject request) throws Exception {
		String base = resourceBase();
		JSONObject resource = new JSONObject()
				.put("androidIcon_preURL", base + "icon/").put("androidIcon_sufURL", ".png")
				.put("androidSmallIcon_preURL", base + "smallIcon/").put("androidSmallIcon_sufURL", ".png")
				.put("android_apng_preURL", base + "apng/").put("android_apng_sufURL", ".png")
				.put("androidGif_preURL", base + "gif/").put("androidGif_sufURL", ".gif")
				.put("androidZip_preURL", base + "zip/").put("androidZip_sufURL", ".zip")
				.put("androidZip2PreURL", base + "zip2/").put("androidZip2SufURL", ".zip")
				.put("webSvg_preURL", base + "svg/").put("webSvg_sufURL", ".svga")
				.put("androidSvga2PreURL", base + "svga2/").put("androidSvga2SufURL", ".svga")
				.put("androidSvga2Mp3PreURL", base + "svga2mp3/").put("androidSvga2Mp3SufURL", ".mp3");
		JSONArray giftList = new JSONArray();
		for (GiftData gift : gifts.values()) {
			giftList.put(new JSONObject().put("giftId", gift.giftId).put("giftName", gift.name)
					.put("sendPrice", gift.price).put("unit", gift.unit).put("luxury", gift.luxury)
					.put("newPlayType", gift.newPlayType).put("version", VERSION).put("richLevel", gift.richLevel)
					.put("icon", gift.icon));
		}
		JSONArray catalogList = new JSONArray();
		for (Map.Entry<Integer, String> catalog : catalogs.entrySet()) {
			JSONArray giftIds = new JSONArray();
			for (GiftData gift : gifts.values()) {
				if (gift.catalogId == catalog.getKey()) {
					giftIds.put(gift.giftId);
				}
			}
			catalogList.put(new JSONObject().put("catalogId", catalog.getKey())
					.put("catalogName", catalog.getValue()).put("catalogType", catalogTypes.get(catalog.getKey()))
					.put("giftIds", giftIds));
		}
		return new JSONObject().put("version", VERSION).put("resourceURL", resource)
				.put("giftConfig", "[-1,0,11,7,9,8,12,13]").put("giftList", giftList)
				.put("catalogList", catalogList);
	}

	/** The stock of a logged-in user: a starter stock of 5 roses and 2 sports cars. */
	private static Map<Integer, Long> stockOf(long userId) {
		return stocks.computeIfAbsent(userId, id -> {
			Map<Integer, Long> stock = new ConcurrentHashMap<>();
			stock.put(1, 5L);
			stock.put(11, 2L);
			return stock;
		});
	}

	private static JSONObject stockList(RoomSocketServer.Client client) throws Exception {
		JSONArray list = new JSONArray();
		if (client.user != null) {
			for (Map.Entry<Integer, Long> entry : stockOf(client.userId).entrySet()) {
				GiftData gift = gifts.get(entry.getKey());
				list.put(new JSONObject().put("giftId", gift.giftId).put("giftName", gift.name)
						.put("unit", gift.unit).put("quantity", entry.getValue()).put("sendPrice", gift.price)
						.put("desc", gift.name + " x" + entry.getValue()));
			}
		}
		return RoomSocketServer.message(SocketMessagFormer.STOCK_GIFT_LIST).put("giftList", list.toString());
	}

	/** Each gift with a rich level above the user's is locked for him. */
	private static JSONObject unlockList(RoomSocketServer.Client client) throws Exception {
		int richLevel = client.user == null ? 0 : client.user.richLevel;
		JSONArray list = new JSONArray();
		for (GiftData gift : gifts.values()) {
			boolean locked = gift.richLevel > richLevel;
			list.put(new JSONObject().put("giftId", gift.giftId).put("isForbidden", locked ? 1 : 0)
					.put("message", locked ? "Rich level " + gift.richLevel + " unlocks " + gift.name : ""));
		}
		return RoomSocketServer.message(SocketMessagFormer.UNLOCK_GIFT_LIST).put("list", list.toString());
	}

	/**
	 * Takes the gift from the sender's stock, or from his balance, and broadcasts it to the room;
	 * the sender also gets his stock gift's new count. A failure goes to the sender only.
	 */
	private static void sendGift(RoomSocketServer.Room room, RoomSocketServer.Client client, JSONObject message) throws Exception {
		int giftId = message.optInt("giftId");
		int count = Math.max(1, message.optInt("giftCount", 1));
		GiftData gift = gifts.get(giftId);
		long failure = 0;
		String reason = null;
		Map<Integer, Long> stock = client.user == null ? null : stockOf(client.userId);
		boolean fromStock = stock != null && stock.getOrDefault(giftId, 0L) >= count;
		if (client.user == null) {
			failure = ERROR_VISITOR;
			reason = "Log in to send gifts";
		} else if (gift == null) {
			failure = ERROR_NO_SUCH_GIFT;
			reason = "No gift " + giftId;
		} else if (gift.richLevel > client.user.richLevel) {
			failure = ERROR_GIFT_LOCKED;
			reason = "Rich level " + gift.richLevel + " unlocks " + gift.name;
		} else if (!fromStock && client.user.money < gift.price * count) {
			failure = ERROR_MONEY_NOT_ENOUGH;
			reason = "Balance " + client.user.money + " is less than " + gift.price * count;
		}
		if (failure != 0) {
			client.send(RoomSocketServer.message(SocketMessagFormer.SEND_GIFT)
					.put("TagCode", String.format("%08d", failure)).put("giftId", giftId).put("msg", reason));
			return;
		}
		if (fromStock) {
			long left = stock.get(giftId) - count;
			if (left > 0) {
				stock.put(giftId, left);
			} else {
				stock.remove(giftId);
			}
			client.send(RoomSocketServer.message(SocketMessagFormer.STOCK_GIFT).put("giftId", giftId)
					.put("giftName", gift.name).put("unit", gift.unit).put("quantity", left));
		} else {
			client.user.money -= gift.price * count;
			client.send(RoomSocketServer.message(com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer.MONEY_UPDATE)
					.put("money", client.user.money));
		}
		long toUserId = message.optLong("dUserId");
		RoomSocketServer.Client receiver = null;
		for (RoomSocketServer.Client member : room.members) {
			if (member.userId == toUserId) {
				receiver = member;
			}
		}
		CoreApi.User toUser = CoreApi.getUser(toUserId);
		String receiverName = receiver != null ? receiver.nickname : toUser != null ? toUser.nickname : "User" + toUserId;
		room.broadcast(RoomSocketServer.message(SocketMessagFormer.SEND_GIFT).put("TagCode", "00000000")
				.put("roomId", room.roomId).put("sUserId", client.userId).put("sNickname", client.nickname)
				.put("sRichLevel", client.user.richLevel).put("dUserId", toUserId).put("dNickname", receiverName)
				.put("giftId", giftId).put("giftName", gift.name).put("giftCount", count).put("unit", gift.unit)
				.put("sendPrice", gift.price).put("luxury", gift.luxury).put("newPlayType", gift.newPlayType)
				.put("hitTimes", 1).put("money", fromStock ? -1 : client.user.money));
		RoomSocketRoomMessages.addToRank(room, client, gift.price * count);
		if (isDateSongRoom(room)) {
			room.broadcast(RoomSocketServer.message(com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor.GIFT_RECORDING)
					.put("sUserId", client.userId).put("sNickname", client.nickname).put("dUserId", toUserId)
					.put("dNickname", receiverName).put("giftId", giftId).put("count", count));
		}
		Integer effect = effects.get(giftId);
		if (effect != null) {
			room.broadcast(RoomSocketServer.message(com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer.ROOM_EFFECT)
					.put("type", effect).put("effect", effect(gift, effect, client.userId)));
		}
	}

	/**
	 * The effect of a gift (a RoomSvgaBean or RoomAlphaVideoBean): a gift animation (type 1) over
	 * the whole screen, played once; an SVGA shows the sender's picture in its "avatar" slot.
	 */
	private static JSONObject effect(GiftData gift, int effect, long senderId) throws Exception {
		JSONObject json = new JSONObject().put("type", 1).put("fullScreen", 1).put("loops", 1);
		if (effect == 2) {
			return json.put("animationUrl", resourceBase() + "svga2/" + gift.giftId + ".mp4?v=" + VERSION);
		}
		return json.put("animationUrl", resourceBase() + "svga2/" + gift.giftId + ".svga?v=" + VERSION)
				.put("placeHolders", new JSONObject().put("avatar", StubServer.url("/portrait/" + senderId + ".png")));
	}

	/** A room whose host seat or guest seats someone has taken is a date-song room. */
	private static boolean isDateSongRoom(RoomSocketServer.Room room) {
		RoomSocketRoomMessages.DateState state = RoomSocketRoomMessages.state(room);
		synchronized (state) {
			boolean taken = state.host != null;
			for (RoomSocketRoomMessages.Seat seat : state.seats) {
				taken |= seat != null;
			}
			return taken;
		}
	}
}
