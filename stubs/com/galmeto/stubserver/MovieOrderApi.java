package com.galmeto.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the movie orders of the app maker's API (FuncTag 13201): the movies the users
 * ordered in each room. Its data: the orders (room, user, movie). The answer groups a room's
 * orders by movie, most ordered first, and counts the asking user's own orders.
 */
public class MovieOrderApi {

    public static final int GET_MOVIE_ORDER_LIST = 13201;

    static final class Order {
        final long roomId;
        final long userId;
        final String nickname;
        final String movieName;

        Order(long roomId, long userId, String nickname, String movieName) {
            this.roomId = roomId;
            this.userId = userId;
            this.nickname = nickname;
            this.movieName = movieName;
        }
    }

    static final List<Order> orders = new ArrayList<>();

    static {
        orders.add(new Order(1001, 10000001, "Lily", "Spring river"));
        orders.add(new Order(1001, 10000002, "Max", "Spring river"));
        orders.add(new Order(1001, 10000002, "Max", "The long road"));
        orders.add(new Order(1003, 10000001, "Lily", "Night train"));
    }

    static void register(StubServer s) {
        s.on(GET_MOVIE_ORDER_LIST, MovieOrderApi::orderList);
    }

    static JSONObject orderList(JSONObject request) throws Exception {
        long roomId = request.optLong("roomId");
        CoreApi.User user = CoreApi.userOf(request);
        Map<String, JSONObject> byMovie = new LinkedHashMap<>();
        int mine = 0;
        synchronized (orders) {
            for (Order order : orders) {
                if (order.roomId != roomId) {
                    continue;
                }
                if (user != null && order.userId == user.userId) {
                    mine++;
                }
                JSONObject movie = byMovie.get(order.movieName);
                if (movie == null) {
                    byMovie.put(order.movieName, new JSONObject().put("movieName", order.movieName)
                            .put("count", 1).put("nickname", order.nickname));
                } else {
                    movie.put("count", movie.getInt("count") + 1);
                }
            }
        }
        List<JSONObject> sorted = new ArrayList<>(byMovie.values());
        sorted.sort((a, b) -> b.optInt("count") - a.optInt("count"));
        return new JSONObject().put("serverTime", System.currentTimeMillis()).put("myOrderCount", mine)
                .put("orderList", new JSONArray(sorted));
    }
}
