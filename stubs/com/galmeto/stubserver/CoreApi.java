package com.galmeto.stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in data and handlers of the core API: users, guest users, login, devices, tasks, teenager
 * mode, applications to go live and the app's remote config. Other areas find the user of a request with
 * {@link #userOf(JSONObject)}.
 */
public class CoreApi {

	/** A user of the stand-in. A guest user logs in with its guest key, a registered one by phone. */
	public static final class User {
		public final long userId;
		public String nickname;
		public String phone;
		public String password;
		public String guestKey;
		public String token;
		public long money;
		/** The rich level, which unlocks gifts (GiftApi). */
		public int richLevel;
		public int area = 1;
		public int city;
		public boolean teenagerModeOn;
		/** The application to go live: 0 none, 1 under review, 2 accepted, 3 refused. */
		public int applyLiveState;
		/** The push service's id of the user's device. */
		public String clientId;
		public final Set<Long> finishedTasks = ConcurrentHashMap.newKeySet();

		User(long userId, String nickname) {
			this.userId = userId;
			this.nickname = nickname;
		}

		public boolean isGuest() {
			return guestKey != null;
		}
	}

	public static final int PHONE_LOGIN = 40000001;
	public static final int GET_MOBILE_GUEST_USER = 40000016;
	public static final int TOKEN_LOGIN = 40000002;
	public static final int OPEN_PLATFORM_LOGIN = 40000021;
	public static final int GUEST_LOGIN = 40000022;
	public static final int GET_MIDDLE_ICON = 10001;
	public static final int SEND_DEVICE_INFO = 10002;
	public static final int FINISH_TASK = 10003;
	public static final int GET_TEENAGER_MODE = 10004;
	public static final int GET_APPLY_LIVE_STATE = 10005;
	public static final int SEND_CLIENT_ID = 10006;
	public static final int GET_APP_CONFIG = 10007;
	public static final int APPLY_FOR_ACTOR = 10008;

	public static final long ERROR_NOT_LOGGED_IN = 5;
	public static final long ERROR_NO_SUCH_USER = 1130101;
	public static final long ERROR_WRONG_PASSWORD = 1130102;
	public static final long ERROR_PHONE_BLACKLISTED = 1130110;
	public static final long ERROR_NO_SUCH_TASK = 1130201;
	public static final long ERROR_NO_DEVICE_ID = 1130301;
	public static final long ERROR_TASK_FINISHED = 1130202;
	public static final long ERROR_ALREADY_ACTOR = 1130401;

	private static final Map<Long, User> users = new ConcurrentHashMap<>();
	private static final Set<String> blacklistedPhones = ConcurrentHashMap.newKeySet();
	private static final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
	/** Tasks that can be finished, with their reward in coins. */
	private static final Map<Long, Long> taskRewards = new ConcurrentHashMap<>();
	private static final AtomicLong nextUserId = new AtomicLong(20000001);
	/**
	 * The app's remote config (MeshowAppConfig's keys): the splash and lightweight bits of yl_switch
	 * (16 | 128), the rooms' gold tasks on, no video guide, no login task, and the message filter
	 * (2 s, 10 lines, kept 3 days).
	 */
	private static final Map<String, Object> appConfig = new java.util.LinkedHashMap<>();

	static {
		addRegistered(10000001, "Lily", "13800000001", "lily123", 5000);
		addRegistered(10000002, "Max", "13800000002", "max123", 120);
		addRegistered(10000003, "Sue", "13800000003", "sue123", 0);
		addRegistered(10000009, "Ned", "13800000009", "ned123", 0);
		users.get(10000001L).richLevel = 3;
		// the actors who own MainApi's rooms (room id = owner's user id)
		String[] owners = {"Rosa", "Tom", "Mia", "Leo", "Ivy"};
		for (int i = 0; i < owners.length; i++) {
			addRegistered(1001 + i, owners[i], "1380000100" + (i + 1), owners[i].toLowerCase() + "123", 0);
			users.get(1001L + i).applyLiveState = 2;
		}
		taskRewards.put(10000027L, 50L);
		appConfig.put("yl_switch", 16 | 128);
		appConfig.put("yl_gold_task_switch", 1);
		appConfig.put("yl_video_guide_mode", 0);
		appConfig.put("yl_finish_task_flag", 0);
		appConfig.put("yl_msg_config", "2,10,3");
	}

	private static void addRegistered(long userId, String nickname, String phone, String password, long money) {
		User user = new User(userId, nickname);
		user.phone = phone;
		user.password = password;
		user.money = money;
		users.put(userId, user);
	}

	static void register(StubServer s) {
		s.on(GET_MOBILE_GUEST_USER, CoreApi::newGuestUser);
		s.on(GUEST_LOGIN, CoreApi::guestLogin);
		s.on(TOKEN_LOGIN, CoreApi::tokenLogin);
		s.on(PHONE_LOGIN, CoreApi::phoneLogin);
		s.on(GET_APPLY_LIVE_STATE, request -> {
			User user = userOf(request);
			return user == null ? StubServer.error(ERROR_NOT_LOGGED_IN) : new JSONObject().put("state", user.applyLiveState);
		});
		// an application is kept under review; an actor's is refused
		s.on(APPLY_FOR_ACTOR, request -> {
			User user = userOf(request);
			if (user == null) {
				return StubServer.error(ERROR_NOT_LOGGED_IN);
			}
			if (user.applyLiveState == 2) {
				return StubServer.error(ERROR_ALREADY_ACTOR);
			}
			user.applyLiveState = 1;
			return new JSONObject().put("state", user.applyLiveState);
		});
		s.on(SEND_CLIENT_ID, request -> {
			User user = userOf(request);
			if (user == null) {
				return StubServer.error(ERROR_NOT_LOGGED_IN);
			}
			user.clientId = request.optString("clientId");
			return new JSONObject();
		});
		s.on(GET_MIDDLE_ICON, request -> {
			User user = userOf(request);
			JSONObject icon = new JSONObject()
					.put("icon", StubServer.url("/icon/middle_") + (user != null && !user.isGuest() ? "member" : "guest") + ".png")
					.put("url", StubServer.url("/activity/") + (user == null ? "welcome" : "home?userId=" + user.userId))
					.put("title", user == null ? "Welcome" : "Hi " + user.nickname);
			return new JSONObject().put("middleIcon", icon);
		});
		s.on(SEND_DEVICE_INFO, request -> {
			String deviceId = request.optString("deviceUId", "");
			if (deviceId.isEmpty()) {
				return StubServer.error(ERROR_NO_DEVICE_ID);
			}
			devices.put(deviceId, request);
			return new JSONObject().put("devices", devices.size());
		});
		s.on(FINISH_TASK, request -> {
			User user = userOf(request);
			if (user == null) {
				return StubServer.error(ERROR_NOT_LOGGED_IN);
			}
			long taskId = request.optLong("taskId");
			Long reward = taskRewards.get(taskId);
			if (reward == null) {
				return StubServer.error(ERROR_NO_SUCH_TASK);
			}
			if (!user.finishedTasks.add(taskId)) {
				return StubServer.error(ERROR_TASK_FINISHED);
			}
			user.money += reward;
			return new JSONObject().put("taskId", taskId).put("reward", reward).put("money", user.money);
		});
		s.on(GET_APP_CONFIG, request -> new JSONObject().put("config", new JSONObject(appConfig)));
		s.on(GET_TEENAGER_MODE, request -> {
			User user = userOf(request);
			if (user == null) {
				return StubServer.error(ERROR_NOT_LOGGED_IN);
			}
			return new JSONObject().put("isEnable", user.teenagerModeOn);
		});
	}

	/** The user whose userId and token the request carries, or null. */
	public static User userOf(JSONObject request) {
		User user = users.get(request.optLong("userId"));
		String token = request.optString("token", "");
		return user != null && user.token != null && user.token.equals(token) ? user : null;
	}

	/** The URL of the user's portrait on the stand-in. */
	public static String portraitUrl(long userId) {
		return StubServer.url("/avatar/") + userId + ".png";
	}

	public static User getUser(long userId) {
		return users.get(userId);
	}

	/**
	 * Logs the user in as the login requests do and returns the new token: for a test that starts
	 * behind the login (put the user id and this token in CommonSetting).
	 */
	public static String login(long userId) throws Exception {
		return loggedIn(users.get(userId)).getString("token");
	}

	/** A new guest user, with the key it logs in with. */
	private static JSONObject newGuestUser(JSONObject request) throws Exception {
		User user = new User(nextUserId.getAndIncrement(), null);
		user.nickname = "Guest" + user.userId % 100000;
		user.guestKey = UUID.randomUUID().toString();
		user.city = request.optInt("city", 0);
		users.put(user.userId, user);
		return new JSONObject().put("userId", user.userId).put("guestKey", user.guestKey)
				.put("area", user.area).put("city", user.city);
	}

	private static JSONObject guestLogin(JSONObject request) throws Exception {
		User user = users.get(request.optLong("guestUserId"));
		if (user == null || !user.isGuest()) {
			return StubServer.error(ERROR_NO_SUCH_USER);
		}
		if (!user.guestKey.equals(request.optString("guestKey"))) {
			return StubServer.error(ERROR_WRONG_PASSWORD);
		}
		return loggedIn(user);
	}

	private static JSONObject phoneLogin(JSONObject request) throws Exception {
		String phone = request.optString("phone");
		User user = null;
		for (User candidate : users.values()) {
			if (phone.equals(candidate.phone)) {
				user = candidate;
			}
		}
		if (user == null) {
			return StubServer.error(ERROR_NO_SUCH_USER);
		}
		if (blacklistedPhones.contains(phone)) {
			return StubServer.error(ERROR_PHONE_BLACKLISTED);
		}
		if (!user.password.equals(request.optString("password"))) {
			return StubServer.error(ERROR_WRONG_PASSWORD);
		}
		return loggedIn(user);
	}

	/** The operator's act: the phone can log in no more. */
	public static void blacklist(String phone) {
		blacklistedPhones.add(phone);
	}

	/** Logs in again with the token of an earlier login; a blacklisted phone cannot log in. */
	private static JSONObject tokenLogin(JSONObject request) throws Exception {
		User user = users.get(request.optLong("userId"));
		if (user == null) {
			return StubServer.error(ERROR_NO_SUCH_USER);
		}
		if (user.phone != null && blacklistedPhones.contains(user.phone)) {
			return StubServer.error(ERROR_PHONE_BLACKLISTED);
		}
		if (user.token == null || !user.token.equals(request.optString("token"))) {
			return StubServer.error(ERROR_NOT_LOGGED_IN);
		}
		return loggedIn(user);
	}

	/** Gives the user a new token and answers its profile, with the phone, the portrait and his room's title. */
	static JSONObject loggedIn(User user) throws Exception {
		user.token = UUID.randomUUID().toString();
		return new JSONObject().put("userId", user.userId).put("token", user.token)
				.put("nickname", user.nickname).put("money", user.money)
				.put("isGuest", user.isGuest()).put("area", user.area).put("city", user.city)
				.put("richLevel", user.richLevel).put("actor", user.applyLiveState == 2)
				.put("followsCount", DynamicApi.followsCountOf(user.userId))
				.put("phone", user.phone).put("portrait", portraitUrl(user.userId))
				.put("roomTheme", MainApi.room(user.userId) == null ? null : MainApi.room(user.userId).roomTheme);
	}
}
