/*
 * Keeps the dynamics area's state in static, shared collections: the news list, followers per
 * followed user, reports, uploaded files and one id counter that numbers new news, comments and
 * upload names alike. The static block seeds twelve news items, two praises and one comment from
 * users that CoreApi already holds. register binds request codes and paths on StubServer to
 * handlers, and most handlers first find the caller with CoreApi.userOf and answer a
 * StubServer.error code when it gives null. Room lists and the PK rank read MainApi's rooms, and
 * lists are cut with page's "start" and "offset". An upload stores its Base64-decoded bytes under
 * a new URL, and the "/files/" handler serves them from there; publish accepts an image only if
 * its URL is such an uploaded file.
 */
package com.galmeto.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server stand-in's dynamics area: news items (dynamics, short videos) with their praises and
 * comments, the messages about a user's own dynamics made from them, follows between users,
 * reports, uploaded files, the PK season and its rank and the city and play-together room lists (the rooms are
 * MainApi's).
 */
public class DynamicApi {

    public static final long ERROR_NO_SUCH_NEWS = 6240001;
    public static final long ERROR_ALREADY_DONE = 6190002;
    public static final long ERROR_NOT_LOGGED_IN = 6240003;
    public static final long ERROR_NOT_OWNER = 6240004;
    public static final long ERROR_MONEY_TOO_LITTLE = 6240005;
    /** The least balance that may report. */
    public static final long REPORT_MIN_MONEY = 1000;

    /** A news item of the stand-in. */
    public static final class News {
        public final long newsId;
        public final long userId;
        public final String nickname;
        public final String content;
        public final String topic;
        public final String mediaUrl;
        public final List<String> imageUrls = new ArrayList<>();
        public final long publishTime;
        /** The users who praised it, with when. */
        public final Map<Long, Long> praisers = new ConcurrentHashMap<>();
        public final List<JSONObject> comments = new CopyOnWriteArrayList<>();

        News(long newsId, long userId, String nickname, String content, String topic, String mediaUrl, long publishTime) {
            this.newsId = newsId;
            this.userId = userId;
            this.nickname = nickname;
            this.content = content;
            this.topic = topic;
            this.mediaUrl = mediaUrl;
            this.publishTime = publishTime;
        }

        JSONObject toJson(long viewerId) throws Exception {
            JSONObject json = new JSONObject().put("newsId", newsId).put("userId", userId).put("nickname", nickname)
                    .put("portrait", CoreApi.portraitUrl(userId))
                    .put("content", content).put("topic", topic).put("publishTime", publishTime)
                    .put("praiseCount", praisers.size()).put("isPraised", praisers.containsKey(viewerId))
                    .put("commentCount", comments.size()).put("newsType", mediaUrl == null ? 1 : 3)
                    .put("followState", followersOf(userId).contains(viewerId) ? 1 : 0)
                    .put("imageUrls", new JSONArray(imageUrls));
            MainApi.Room room = MainApi.room(userId);
            json.put("liveState", room != null && room.playState == 1 ? 1 : 0);
            if (mediaUrl != null) {
                json.put("mediaSource", new JSONObject().put("mediaType", 1).put("mediaUrl", mediaUrl)
                        .put("imageUrl", mediaUrl + ".jpg").put("width", 720).put("height", 1280));
            }
            return json;
        }
    }

    private static final List<News> news = new CopyOnWriteArrayList<>();
    private static final Map<Long, Set<Long>> followers = new ConcurrentHashMap<>();
    private static final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1000);
    /** The recommended topics: id, name. */
    private static final Object[][] topics = {{1, "Morning"}, {2, "City walk"}};
    /** City ids (as the app's location gives them) and their names in the room data. */
    private static final Object[][] cities = {{440300, "深圳"}, {440100, "广州"}, {110100, "北京"}, {310100, "上海"}};

    static {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            long userId = i % 3 == 2 ? 10000001 : 1001 + i % 3;
            news.add(new News(301 + i, userId, CoreApi.getUser(userId).nickname, "Morning news " + (i + 1),
                    "Morning", i % 3 == 2 ? null : StubServer.url("/video/") + (301 + i) + ".mp4", now - i * 60000L));
        }
        // Rosa and Tom like Lily's dynamics and Mia comments on one: Lily's dynamic messages
        find(303).praisers.put(1001L, now - 300000);
        find(306).praisers.put(1002L, now - 200000);
        try {
            addComment(find(306), CoreApi.getUser(1003), "Great song!", now - 100000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running PK season. */
    static final int SEASON_ID = 3;
    /** PK results: season, winner's room, loser's room. */
    private static final long[][] pkResults = {{3, 1005, 1001}, {3, 1005, 1002}, {3, 1005, 1004}, {3, 1001, 1002},
            {3, 1001, 1003}, {3, 1004, 1003}, {2, 1002, 1005}};

    /** The running season's PK rank: the rooms that won, the most wins (amount) first. */
    private static JSONObject pkRank(JSONObject request) throws Exception {
        Map<Long, Long> wins = new java.util.HashMap<>();
        for (long[] result : pkResults) {
            if (result[0] == SEASON_ID) wins.merge(result[1], 1L, Long::sum);
        }
        List<Long> ranked = new ArrayList<>(wins.keySet());
        ranked.sort((a, b) -> Long.compare(wins.get(b), wins.get(a)));
        JSONArray list = new JSONArray();
        for (long roomId : ranked) list.put(MainApi.room(roomId).toJson().put("amount", wins.get(roomId)));
        return new JSONObject().put("roomList", list).put("total", list.length());
    }

    static void register(StubServer s) {
        s.on(17001, request -> {
            News item = find(request.optLong("newsId"));
            return item == null ? StubServer.error(ERROR_NO_SUCH_NEWS) : new JSONObject().put("news", item.toJson(request.optLong("userId")));
        });
        s.on(17002, DynamicApi::hotNews);
        s.on(17003, request -> new JSONObject().put("state", hasReportedLately(request.optLong("userId")) ? 1 : 0));
        s.on(17005, DynamicApi::topicNews);
        s.on(17006, request -> cityRooms(room -> true, request));
        // the rooms of a city, or of a province when its id is given as the city (the city tab's province list)
        s.on(17007, request -> cityRooms(room -> room.cityName.equals(cityName(request.optInt("cityId")))
                || room.province == request.optInt("cityId"), request));
        s.on(17008, request -> new JSONObject().put("cataList", new JSONArray()
                .put(new JSONObject().put("cataId", 2).put("type", 2).put("title", "Dancing"))
                .put(new JSONObject().put("cataId", 1).put("type", 6).put("title", "PK"))));
        s.on(17010, request -> {
            JSONArray list = new JSONArray();
            for (Object[] topic : topics) list.put(new JSONObject().put("topicId", topic[0]).put("topic", topic[1]));
            return new JSONObject().put("topics", list);
        });
        s.on(17011, DynamicApi::report);
        s.on(17012, request -> {
            long end = System.currentTimeMillis() / 86400000L * 86400000L + 7 * 86400000L;
            return new JSONObject().put("seasonId", SEASON_ID).put("seasonName", "Season " + SEASON_ID).put("endTime", end).put("seasonEnd", 0);
        });
        s.on(17015, DynamicApi::pkRank);
        s.on(17013, DynamicApi::publish);
        s.on(18017, DynamicApi::dynamicMessages);
        s.on(17014, request -> {
            News item = find(request.optLong("newsId"));
            if (item == null) return StubServer.error(ERROR_NO_SUCH_NEWS);
            List<JSONObject> newest = new ArrayList<>(item.comments);
            java.util.Collections.reverse(newest);
            return new JSONObject().put("commentList", new JSONArray(page(newest, request)));
        });
        s.on(20006003, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            News item = find(request.optLong("newsId"));
            if (item == null) return StubServer.error(ERROR_NO_SUCH_NEWS);
            if (user == null || user.userId != item.userId) return StubServer.error(ERROR_NOT_OWNER);
            news.remove(item);
            return new JSONObject();
        });
        s.on(20006006, DynamicApi::comment);
        s.on(20006026, request -> praise(request, true));
        s.on(20006027, request -> praise(request, false));
        s.on(10003001, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
            long followedId = request.optLong("followedId");
            if (!followersOf(followedId).add(user.userId)) return StubServer.error(ERROR_ALREADY_DONE);
            return new JSONObject().put("fansCount", followersOf(followedId).size());
        });
        s.onPath("/meShow/entrance/upload", request -> {
            String url = StubServer.url("/files/") + nextId.incrementAndGet() + "_" + request.optString("name");
            files.put(url, Base64.getDecoder().decode(request.getString("data")));
            return new JSONObject().put("url", url);
        });
        // an uploaded file, as it was sent
        s.onFile("/files/", request -> {
            byte[] file = files.get(StubServer.url(request.optString("path")));
            return file == null ? null : new StubServer.Raw("application/octet-stream", file);
        });
    }

    public static News find(long newsId) {
        for (News item : news) if (item.newsId == newsId) return item;
        return null;
    }

    /** The news items, newest first. */
    public static List<News> getNews() {
        List<News> list = new ArrayList<>(news);
        list.sort(Comparator.comparingLong((News item) -> item.publishTime).reversed());
        return list;
    }

    public static Set<Long> followersOf(long userId) {
        return followers.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
    }

    /** How many users the user follows. */
    public static long followsCountOf(long userId) {
        return followers.values().stream().filter(fans -> fans.contains(userId)).count();
    }

    public static byte[] getFile(String url) {
        return files.get(url);
    }

    private static boolean hasReportedLately(long userId) {
        for (JSONObject report : reports) {
            if (report.optLong("userId") == userId && System.currentTimeMillis() - report.optLong("time") < 60000) return true;
        }
        return false;
    }

    private static <T> List<T> page(List<T> list, JSONObject request) {
        int start = Math.max(0, request.optInt("start"));
        int count = request.optInt("offset", 20);
        return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(start + count, list.size())));
    }

    private static JSONArray toJson(List<News> list, long viewerId) throws Exception {
        JSONArray array = new JSONArray();
        for (News item : list) array.put(item.toJson(viewerId));
        return array;
    }

    /** The video news, newest first. */
    private static JSONObject hotNews(JSONObject request) throws Exception {
        List<News> videos = new ArrayList<>();
        for (News item : getNews()) if (item.mediaUrl != null) videos.add(item);
        return new JSONObject().put("newsList", toJson(page(videos, request), request.optLong("userId"))).put("broadList", new JSONArray());
    }

    /** The news of a topic: dataType 0 newest first, 1 most praised first. */
    private static JSONObject topicNews(JSONObject request) throws Exception {
        List<News> list = new ArrayList<>();
        for (News item : getNews()) if (item.topic != null && item.topic.equals(request.optString("topic"))) list.add(item);
        if (request.optInt("dataType") == 1) list.sort(Comparator.comparingInt((News item) -> item.praisers.size()).reversed());
        return new JSONObject().put("newsList", toJson(page(list, request), request.optLong("userId")));
    }

    private static JSONObject praise(JSONObject request, boolean add) throws Exception {
        CoreApi.User user = CoreApi.userOf(request);
        if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
        News item = find(request.optLong("newsId"));
        if (item == null) return StubServer.error(ERROR_NO_SUCH_NEWS);
        boolean changed = add ? item.praisers.putIfAbsent(user.userId, System.currentTimeMillis()) == null
                : item.praisers.remove(user.userId) != null;
        return changed ? new JSONObject().put("praiseCount", item.praisers.size()) : StubServer.error(ERROR_ALREADY_DONE);
    }

    private static JSONObject comment(JSONObject request) throws Exception {
        CoreApi.User user = CoreApi.userOf(request);
        if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
        News item = find(request.optLong("newsId"));
        String content = request.optString("content").trim();
        if (item == null || content.isEmpty()) return StubServer.error(ERROR_NO_SUCH_NEWS);
        return new JSONObject().put("comment", addComment(item, user, content, System.currentTimeMillis()));
    }

    private static JSONObject addComment(News item, CoreApi.User user, String content, long time) throws Exception {
        JSONObject comment = new JSONObject().put("commentId", nextId.incrementAndGet()).put("newsId", item.newsId)
                .put("userId", user.userId).put("nickname", user.nickname).put("content", content)
                .put("commentTime", time);
        item.comments.add(comment);
        return comment;
    }

    /**
     * A page ("start", "count") of the messages about the user's own news: the others' praises and
     * comments, newest first. A praise's message id is made of its news and its user.
     */
    private static JSONObject dynamicMessages(JSONObject request) throws Exception {
        CoreApi.User user = CoreApi.userOf(request);
        if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
        List<JSONObject> messages = new ArrayList<>();
        for (News item : news) {
            if (item.userId != user.userId) continue;
            for (Map.Entry<Long, Long> praise : item.praisers.entrySet()) {
                if (praise.getKey() == user.userId) continue;
                messages.add(message(praise.getKey(), "liked your dynamic", null, item, praise.getValue())
                        .put("msgId", item.newsId * 100000000L + praise.getKey()));
            }
            for (JSONObject comment : item.comments) {
                if (comment.optLong("userId") == user.userId) continue;
                messages.add(message(comment.optLong("userId"), "commented on your dynamic", comment.optString("content"),
                        item, comment.optLong("commentTime")).put("msgId", comment.optLong("commentId")));
            }
        }
        messages.sort(Comparator.comparingLong((JSONObject message) -> message.optLong("time")).reversed());
        int start = Math.min(Math.max(0, request.optInt("start")), messages.size());
        int end = Math.min(messages.size(), start + request.optInt("count", 10));
        return new JSONObject().put("dynamicList", new JSONArray(messages.subList(start, end)));
    }

    private static JSONObject message(long senderId, String content, String comment, News item, long time) throws Exception {
        CoreApi.User sender = CoreApi.getUser(senderId);
        return new JSONObject().put("senderId", senderId).put("nickname", sender == null ? null : sender.nickname)
                .put("avatarUrl", CoreApi.portraitUrl(senderId)).put("portraitUrl", CoreApi.portraitUrl(senderId))
                .put("content", content).put("comment", comment).put("dynamicId", item.newsId).put("newsId", item.newsId)
                .put("unread", 1).put("time", time);
    }

    /** A report needs a balance of REPORT_MIN_MONEY. */
    private static JSONObject report(JSONObject request) throws Exception {
        CoreApi.User user = CoreApi.userOf(request);
        if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
        if (user.money < REPORT_MIN_MONEY) return StubServer.error(ERROR_MONEY_TOO_LITTLE);
        reports.add(new JSONObject(request.toString()).put("time", System.currentTimeMillis()));
        return new JSONObject();
    }

    private static JSONObject publish(JSONObject request) throws Exception {
        CoreApi.User user = CoreApi.userOf(request);
        if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
        News item = new News(nextId.incrementAndGet(), user.userId, user.nickname, request.optString("content"),
                request.optString("topic", null), request.optString("mediaUrl", null), System.currentTimeMillis());
        JSONArray images = request.optJSONArray("imageUrls");
        for (int i = 0; images != null && i < images.length(); i++) {
            String url = images.getString(i);
            if (!files.containsKey(url)) return StubServer.error(ERROR_NO_SUCH_NEWS);
            item.imageUrls.add(url);
        }
        news.add(item);
        return new JSONObject().put("news", item.toJson(user.userId));
    }

    private static String cityName(int cityId) {
        for (Object[] city : cities) if ((int) city[0] == cityId) return (String) city[1];
        return null;
    }

    /** The rooms that match, live first. */
    private static JSONObject cityRooms(java.util.function.Predicate<MainApi.Room> match, JSONObject request) throws Exception {
        List<MainApi.Room> list = new ArrayList<>();
        for (MainApi.Room room : MainApi.rooms) {
            if (match.test(room)) list.add(room);
        }
        list.sort(Comparator.comparingInt((MainApi.Room room) -> -room.playState));
        JSONArray array = new JSONArray();
        for (MainApi.Room room : page(list, request)) array.put(room.toJson());
        return new JSONObject().put("roomList", array).put("total", list.size());
    }
}
