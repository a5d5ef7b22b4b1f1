package com.galmeto.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in data and handlers of the IM API: each user's private conversations (the peer's user id
 * and the time of its last message), some of them pinned to the top.
 */
public class ImApi {

	public static final int GET_TOP_CONVERSATIONS = 11001;
	public static final int REMOVE_PRIVATE_SESSION = 11002;

	public static final long ERROR_NO_SUCH_SESSION = 1140101;

	/** A conversation of a user with a peer. */
	public static final class Session {
		public final long peerUserId;
		public final long time;
		public final boolean top;

		public Session(long peerUserId, long time, boolean top) {
			this.peerUserId = peerUserId;
			this.time = time;
			this.top = top;
		}
	}

	/** The conversations of each user, newest first. */
	private static final Map<Long, List<Session>> sessions = new ConcurrentHashMap<>();

	static {
		List<Session> lily = new CopyOnWriteArrayList<>();
		lily.add(new Session(10000002, 1765800000000L, false));
		lily.add(new Session(1002, 1765700000000L, true));
		lily.add(new Session(1003, 1765600000000L, false));
		sessions.put(10000001L, lily);
	}

	static void register(StubServer s) {
		s.on(GET_TOP_CONVERSATIONS, ImApi::getConversations);
		s.on(REMOVE_PRIVATE_SESSION, ImApi::removeSession);
	}

	/** The pinned conversations (first page only) and the others older than lastConvTime (0: all). */
	private static JSONObject getConversations(JSONObject request) throws Exception {
		CoreApi.User user = CoreApi.userOf(request);
		if (user == null) {
			return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
		}
		long lastTime = request.optLong("lastConvTime");
		JSONArray topUserIds = new JSONArray();
		JSONArray userIds = new JSONArray();
		for (Session session : sessionsOf(user.userId)) {
			if (session.top) {
				if (lastTime == 0) {
					topUserIds.put(session.peerUserId);
				}
			} else if (lastTime == 0 || session.time < lastTime) {
				userIds.put(session.peerUserId);
			}
		}
		return new JSONObject().put("topUserIds", topUserIds).put("userIds", userIds);
	}

	private static JSONObject removeSession(JSONObject request) throws Exception {
		CoreApi.User user = CoreApi.userOf(request);
		if (user == null) {
			return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
		}
		long peer = request.optLong("sessionUserId");
		if (!sessionsOf(user.userId).removeIf(session -> session.peerUserId == peer)) {
			return StubServer.error(ERROR_NO_SUCH_SESSION);
		}
		return new JSONObject().put("sessionUserId", peer);
	}

	private static List<Session> sessionsOf(long userId) {
		return sessions.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
	}
}
