package com.galmeto.stubserver;

import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in data and handlers of the room pops: the user's gold tasks and check-in (receiving an
 * award adds it to the balance CoreApi holds), and the guards a user buys for an actor (paid from
 * that balance, refused when it is short or the actor's guard seats are taken; the actor's room
 * hears of its new guard) and the rooms he guards; the recharge screen's payment methods, and its charges, which stay
 * unpaid (billing is not rebuilt here).
 */
public class PopsApi {

	public static final int GET_USER_TASK_LIST = 14001;
	public static final int GET_REWARD = 51010303;
	public static final int GET_GUARD_INFO = 14011;
	public static final int PURCHASE_GUARD = 14012;
	public static final int GET_GUARDED_ROOMS = 14013;
	public static final int GET_VERIFY_STATUS = 14021;
	public static final int GET_PAY_INFO = 14031;
	public static final int CHARGE = 14032;
	public static final int GET_GIFT_BANNER_INFO = 14041;

	/** The gifts that have an activity: gift id to {activity id, name, banner type (1 picture)}. */
	static final Object[][] GIFT_ACTIVITIES = {
			{3, 301L, "Kiss week", 1},
	};

	/** The payment methods: type, name, the most it takes at once (yuan), coins a yuan, reward tip. */
	static final Object[][] PAYMENTS = {
			{2, "Alipay", 5000, 100, ""},
			{22, "WeChat Pay", 3000, 100, "5% more coins"},
			{8, "UnionPay", 50000, 100, ""},
	};
	/** The charges: order id to {user id, amount}; none is ever paid. */
	private static final Map<String, long[]> charges = new ConcurrentHashMap<>();

	public static final long ERROR_CHECKED_IN = 1140101;
	public static final long ERROR_TASK_NOT_DONE = 1140102;
	public static final long ERROR_MONEY_NOT_ENOUGH = 1140201;
	public static final long ERROR_NO_SUCH_OFFER = 2003100202L;
	public static final long ERROR_GUARD_SEATS_FULL = 8210014;

	/** The guards: id, name and {period in months, price} offers. */
	static final Object[][] GUARDS = {
			{1, "Bronze guard", new long[][]{{1, 300}, {3, 800}}},
			{2, "Silver guard", new long[][]{{1, 1000}, {3, 6000}}},
	};
	/** The guard seats of an actor. */
	static final int GUARD_SEATS = 3;
	/** Per actor: the users guarding him. */
	private static final Map<Long, Set<Long>> guards = new ConcurrentHashMap<>();

	/** The award type of today's check-in; any other is a task id. */
	static final long CHECK_IN = 0;
	/** The gold of each day of the check-in cycle, and of each step of the streak bonus. */
	static final long[] DAY_AWARDS = {10, 10, 20, 20, 30, 30, 50};
	static final long[] BONUS_AWARDS = {0, 0, 30, 0, 0, 0, 100};
	/** The task that is done by checking in. */
	static final long CHECK_IN_TASK = 14101;

	/** The tasks: id to name and award. */
	private static final Map<Long, Object[]> tasks = new LinkedHashMap<>();
	/** Per user: task id to status (0 not done, 1 done, 2 award received). */
	private static final Map<Long, Map<Long, Integer>> taskStates = new ConcurrentHashMap<>();
	/** Per user: the days checked in, and whether today's check-in is done. */
	private static final Map<Long, int[]> checkIns = new ConcurrentHashMap<>();

	static {
		tasks.put(CHECK_IN_TASK, new Object[]{"Check in today", 20L});
		tasks.put(14102L, new Object[]{"Watch a show for 10 minutes", 30L});
		tasks.put(14103L, new Object[]{"Share a room", 10L});
		// Lily guards Tom and Leo
		guards.computeIfAbsent(1002L, id -> ConcurrentHashMap.newKeySet()).add(10000001L);
		guards.computeIfAbsent(1004L, id -> ConcurrentHashMap.newKeySet()).add(10000001L);
	}

	static void register(StubServer s) {
		s.on(GET_USER_TASK_LIST, request -> {
			CoreApi.User user = CoreApi.userOf(request);
			return user == null ? StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN) : taskReply(user);
		});
		s.on(GET_REWARD, PopsApi::receiveReward);
		s.on(GET_GUARD_INFO, request -> {
			JSONArray list = new JSONArray();
			for (Object[] guard : GUARDS) {
				JSONArray prices = new JSONArray();
				for (long[] offer : (long[][]) guard[2]) {
					prices.put(new JSONObject().put("period", offer[0]).put("price", offer[1]).put("nowPrice", offer[1]));
				}
				list.put(new JSONObject().put("guardId", guard[0]).put("guardName", guard[1]).put("priceList", prices));
			}
			return new JSONObject().put("guardInfos", list);
		});
		s.on(PURCHASE_GUARD, PopsApi::purchaseGuard);
		s.on(GET_GUARDED_ROOMS, request -> {
			CoreApi.User user = CoreApi.userOf(request);
			if (user == null) {
				return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
			}
			JSONArray list = new JSONArray();
			for (MainApi.Room room : MainApi.rooms) {
				if (guards.getOrDefault(room.roomId, java.util.Collections.emptySet()).contains(user.userId)) {
					list.put(room.toJson());
				}
			}
			return new JSONObject().put("roomList", list).put("total", list.length());
		});
		// Nobody has verified his identity with the stand-in.
		s.on(GET_VERIFY_STATUS, request -> new JSONObject().put("status", 0));
		s.on(GET_PAY_INFO, request -> {
			JSONArray payments = new JSONArray();
			int maxMoney = 0;
			for (Object[] payment : PAYMENTS) {
				payments.put(new JSONObject().put("type", payment[0]).put("name", payment[1])
						.put("maxAmount", payment[2]).put("rate", payment[3]).put("tip", payment[4]));
				maxMoney = Math.max(maxMoney, (Integer) payment[2]);
			}
			return new JSONObject().put("payments", payments).put("maxMoney", maxMoney).put("activities", new JSONArray());
		});
		s.on(GET_GIFT_BANNER_INFO, request -> {
			JSONObject banner = new JSONObject();
			for (Object[] activity : GIFT_ACTIVITIES) {
				if ((int) activity[0] == request.optInt("giftId")) {
					String page = StubServer.url("/activity/") + activity[1];
					banner.put("activityId", activity[1]).put("activityName", activity[2]).put("bannerUrlType", activity[3])
							.put("appActivityUrl", page).put("appBannerUrl", page + "/banner.png");
				}
			}
			return banner;
		});
		s.on(CHARGE, request -> {
			CoreApi.User user = CoreApi.userOf(request);
			if (user == null) {
				return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
			}
			String orderId = "charge" + (charges.size() + 1);
			charges.put(orderId, new long[]{user.userId, request.optLong("amount")});
			return new JSONObject().put("orderId", orderId).put("paid", false);
		});
	}

	/** Checks in for today, or receives the award of a done task; the gold goes to the balance. */
	private static JSONObject receiveReward(JSONObject request) throws Exception {
		CoreApi.User user = CoreApi.userOf(request);
		if (user == null) {
			return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
		}
		long awardType = request.optLong("awardType");
		Map<Long, Integer> states = statesOf(user);
		long award;
		if (awardType == CHECK_IN) {
			int[] checkIn = checkInOf(user);
			if (checkIn[1] == 1) {
				return StubServer.error(ERROR_CHECKED_IN);
			}
			award = DAY_AWARDS[checkIn[0] % DAY_AWARDS.length] + BONUS_AWARDS[checkIn[0] % BONUS_AWARDS.length];
			checkIn[0]++;
			checkIn[1] = 1;
			states.put(CHECK_IN_TASK, 1);
		} else {
			Object[] task = tasks.get(awardType);
			if (task == null) {
				return StubServer.error(CoreApi.ERROR_NO_SUCH_TASK);
			}
			if (states.getOrDefault(awardType, 0) != 1) {
				return StubServer.error(ERROR_TASK_NOT_DONE);
			}
			award = (Long) task[1];
			states.put(awardType, 2);
		}
		user.money += award;
		return taskReply(user).put("award", award).put("money", user.money);
	}

	/** Buys a guard of the actor for the period, paid from the user's balance. */
	private static JSONObject purchaseGuard(JSONObject request) throws Exception {
		CoreApi.User user = CoreApi.userOf(request);
		if (user == null) {
			return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
		}
		long price = -1;
		String guardName = null;
		for (Object[] guard : GUARDS) {
			if ((Integer) guard[0] == request.optInt("guardId")) {
				guardName = (String) guard[1];
				for (long[] offer : (long[][]) guard[2]) {
					if (offer[0] == request.optInt("period")) {
						price = offer[1];
					}
				}
			}
		}
		if (price < 0) {
			return StubServer.error(ERROR_NO_SUCH_OFFER);
		}
		Set<Long> actorGuards = guards.computeIfAbsent(request.optLong("actorId"), id -> ConcurrentHashMap.newKeySet());
		if (!actorGuards.contains(user.userId) && actorGuards.size() >= GUARD_SEATS) {
			return StubServer.error(ERROR_GUARD_SEATS_FULL);
		}
		if (user.money < price) {
			return StubServer.error(ERROR_MONEY_NOT_ENOUGH);
		}
		user.money -= price;
		actorGuards.add(user.userId);
		RoomSocketServer.getInstance().room(request.optLong("actorId")).broadcast(
				RoomSocketServer.message(MeshowSocketMessagFormer.GET_GUARD).put("userId", user.userId)
						.put("nickname", user.nickname).put("richLevel", user.richLevel)
						.put("guard", new JSONObject().put("guardId", request.optInt("guardId")).put("guardName", guardName)));
		return new JSONObject().put("money", user.money);
	}

	private static Map<Long, Integer> statesOf(CoreApi.User user) {
		return taskStates.computeIfAbsent(user.userId, id -> new ConcurrentHashMap<>());
	}

	private static int[] checkInOf(CoreApi.User user) {
		return checkIns.computeIfAbsent(user.userId, id -> new int[2]);
	}

	private static JSONObject taskReply(CoreApi.User user) throws Exception {
		Map<Long, Integer> states = statesOf(user);
		JSONArray list = new JSONArray();
		for (Map.Entry<Long, Object[]> task : tasks.entrySet()) {
			list.put(new JSONObject().put("taskId", task.getKey()).put("taskName", task.getValue()[0])
					.put("award", task.getValue()[1]).put("status", states.getOrDefault(task.getKey(), 0)));
		}
		int[] checkIn = checkInOf(user);
		return new JSONObject().put("taskList", list)
				.put("checkIn", cycle(DAY_AWARDS, checkIn))
				.put("bonus", cycle(BONUS_AWARDS, checkIn));
	}

	private static JSONObject cycle(long[] awards, int[] checkIn) throws Exception {
		JSONArray dayAwards = new JSONArray();
		for (long award : awards) {
			dayAwards.put(award);
		}
		return new JSONObject().put("dayAwards", dayAwards).put("checkedDays", checkIn[0] % awards.length)
				.put("canCheckIn", checkIn[1] == 0);
	}
}
