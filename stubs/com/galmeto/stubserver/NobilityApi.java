package com.galmeto.stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the nobility part of the app maker's API (FuncTag 13301): a user's nobility level,
 * and whether it lets him go invisible in rooms (from level 3 on). Of CoreApi's users only Lily
 * holds a nobility.
 */
public class NobilityApi {

    public static final int GET_NOBILITY_STATE = 13301;
    /** The lowest nobility level that may go invisible in rooms. */
    static final int STEALTH_LEVEL = 3;

    private static final Map<Long, Integer> nobilityLevels = new ConcurrentHashMap<>();

    static {
        nobilityLevels.put(10000001L, 4);
    }

    static void register(StubServer s) {
        s.on(GET_NOBILITY_STATE, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) {
                return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
            }
            int level = nobilityLevels.getOrDefault(user.userId, 0);
            return new JSONObject().put("nobilityLevel", level).put("stealth", level >= STEALTH_LEVEL);
        });
    }
}
