package com.galmeto.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in data and handlers of the main screens: channels, rooms and banners of the home tabs,
 * hot-search words, short-drama episodes, room titles and live states, stealth, actor posters,
 * the video guide's news, the message centre's bulletins (its dynamic messages are DynamicApi's),
 * the families' details, managers, rooms and ranks, the hour and gift ranks, and the geocoder
 * answer (BaiduApiUtil) from a small table of places.
 */
public class MainApi {

    /** A room of the stand-in. */
    static final class Room {
        final long roomId;
        final String roomName;
        final int cataId;
        final int province;
        final String cityName;
        /** The room's kind (KKType.RoomSourceType), which picks its room screen. */
        final int roomSource;
        /** A second-level catalogue of its channel the room is also in (0: none). */
        int secondCataId;
        int playState;
        int curMembers;
        String roomTheme;

        Room(long roomId, String roomName, int cataId, int province, String cityName, int roomSource, int playState, int curMembers) {
            this.roomId = roomId;
            this.roomName = roomName;
            this.cataId = cataId;
            this.province = province;
            this.cityName = cityName;
            this.roomSource = roomSource;
            this.playState = playState;
            this.curMembers = curMembers;
        }

        JSONObject toJson() throws Exception {
            return new JSONObject().put("roomId", roomId).put("userId", roomId).put("actorTag", 1).put("roomName", roomName)
                    .put("cityName", cityName).put("playState", playState).put("curMembers", curMembers)
                    .put("roomTheme", roomTheme == null ? roomName : roomTheme).put("roomSource", roomSource)
                    .put("avatar", CoreApi.portraitUrl(roomId)).put("roomThumb_small", StubServer.url("/poster/room_") + roomId + ".jpg");
        }
    }

    static final List<Room> rooms = new ArrayList<>();
    /** The families' rooms, by family id. */
    private static final Map<Integer, long[]> families = new ConcurrentHashMap<>();
    private static final Map<Integer, String> familyNames = new ConcurrentHashMap<>();
    /** Users in families: user id, family id, member state (3 a member, 1 applied), grade. */
    private static final long[][] familyMembers = {{10000001, 11, 3, 2}};
    /**
     * The families' details: id, created (ms), notice, medal title, places in the family ranks
     * (spending, medals, popularity, live time, crowns, diamonds), managers (the leader first).
     */
    private static final Object[][] familyDetails = {
            {11, 1546300800000L, "We sing every Sunday at nine.", "Choir", new int[]{3, 5, 2, 4, 7, 6}, new long[]{1001, 10000001, 1002}},
            {12, 1577836800000L, "Quiet talks after midnight.", null, new int[]{8, 9, 6, 5, 3, 9}, new long[]{1003}}};
    /** The suns each family actor received, by room (owner) id: the family ranks. */
    private static final long[][] actorSuns = {{1001, 8800}, {1002, 12600}, {1005, 3100}, {1003, 4200}};
    public static final long ERROR_NO_SUCH_FAMILY = 1080101;
    /**
     * Channels: id, name, order, icon (or null); 1286 is the teenager channel, 42 the same-city page
     * and 6 the PK page (HomeFragment).
     */
    private static final Object[][] channels = {
            {16, "Recommended", 0, null}, {17, "City", 1, null}, {1, "Singing", 2, "singing"}, {2, "Dancing", 3, "dancing"},
            {3, "Chatting", 4, null}, {42, "Same city", 5, null}, {6, "PK", 6, "pk"}, {1286, "Teenager", 9, "teenager"}};
    /** Second-level catalogues: channel, catalogue id, name. */
    private static final Object[][] secondCatalogues = {{2, 21, "Street dance"}, {2, 22, "Ballet"}};
    /** Banners: channel, title, url. Channel -1 is the hot tab. */
    private static final Object[][] banners = {
            {-1, "New stars of the week", "http://www.liveroom.example/m/?roomid=1001"},
            {-1, "Singing contest", "https://events.example/singing"},
            {-1, "Topic: Morning", "https://events.example/topic?kkType=newsTopic&topicId=1"},
            {1, "Best singers", "https://events.example/singers"}};
    /** Short-drama episodes: catalogue, title. */
    private static final Object[][] episodes = {{2, "The first night"}, {2, "The second night"}, {3, "A quiet day"}};
    /** Places of the geocoder: latitude, longitude, province, city, district. */
    private static final Object[][] places = {
            {22.54, 113.93, "广东省", "深圳市", "南山区"},
            {23.13, 113.26, "广东省", "广州市", "越秀区"},
            {39.91, 116.40, "北京市", "北京市", "东城区"},
            {31.23, 121.47, "上海市", "上海市", "黄浦区"},
            {30.27, 120.16, "浙江省", "杭州市", "西湖区"}};
    /** The video guide's news: id, user, title, has video, unread. */
    private static final Object[][] videoNews = {
            {501, 1001, "Singing at dawn", true, 1}, {502, 1002, "Dance practice", true, 0},
            {503, 1003, "Just text", false, 1}, {504, 1004, "City walk", true, 1}};
    private static final Map<Long, Integer> readNews = new ConcurrentHashMap<>();
    /** The users who went invisible in rooms. */
    private static final java.util.Set<Long> stealthUsers = ConcurrentHashMap.newKeySet();
    /** Bulletins of the message centre: id, title, text, link (or null), with a picture; then the weekly stars. */
    private static final List<Object[]> bulletins = new ArrayList<>(java.util.Arrays.asList(new Object[][]{
            {701, "New singing season", "The singing season starts on Friday.", "https://events.example/season", true},
            {702, "App update", "Rooms load faster now.", null, false},
            {703, "Weekend gifts", "Double suns all weekend.", "https://events.example/weekend", true}}));

    static {
        // one room of each kind the room screen opens: a show room (1), a date-song room (29),
        // a date room (26) and a hosted date room (8); the owner of each is the user of its id (CoreApi)
        rooms.add(new Room(1001, "Morning songs", 1, 440000, "深圳", 1, 1, 320));
        rooms.add(new Room(1002, "Dance floor", 2, 440000, "广州", 29, 1, 150));
        rooms.add(new Room(1003, "Night talk", 3, 110000, "北京", 26, 1, 80));
        rooms.add(new Room(1004, "Guitar corner", 1, 310000, "上海", 8, 1, 45));
        rooms.add(new Room(1005, "Sleeping actor", 1, 440000, "深圳", 1, 0, 0));
        room(1002).secondCataId = 21;
        families.put(11, new long[]{1001, 1002, 1005});
        families.put(12, new long[]{1003});
        for (int week = 9; week >= 1; week--) {
            bulletins.add(new Object[]{703 + week, "Weekly stars " + week, "The stars of week " + week + ".", null, false});
        }
        familyNames.put(11, "Morning Choir");
        familyNames.put(12, "Night Owls");
    }

    static void register(StubServer s) {
        s.on(18001, MainApi::hotRooms);
        s.on(18002, MainApi::bannerList);
        s.on(18003, MainApi::bannerList);
        s.on(18004, MainApi::columnRooms);
        s.on(18005, MainApi::channelList);
        s.on(18006, request -> {
            JSONArray words = new JSONArray();
            for (Room room : liveRoomsByMembers()) words.put(new JSONObject().put("word", room.roomName));
            return new JSONObject().put("wordList", words);
        });
        s.on(18007, MainApi::episodeList);
        s.on(18008, request -> {
            JSONArray list = new JSONArray();
            for (Object[] cata : secondCatalogues) {
                if ((int) cata[0] == request.optInt("cataId")) list.put(new JSONObject().put("cataId", cata[1]).put("cataName", cata[2]));
            }
            return new JSONObject().put("cataList", list);
        });
        s.on(18011, MainApi::videoGuideNews);
        s.on(18012, MainApi::changeRoomTheme);
        s.on(18013, request -> {
            Room room = room(request.optLong("roomId"));
            return new JSONObject().put("liveState", room == null ? 0 : room.playState);
        });
        s.on(18016, request -> {
            JSONArray list = new JSONArray();
            for (int i = request.optInt("start"); i < bulletins.size() && list.length() < request.optInt("count", 10); i++) {
                Object[] b = bulletins.get(i);
                list.put(new JSONObject().put("newsId", b[0]).put("title", b[1]).put("content", b[2]).put("linkUrl", b[3])
                        .put("imageUrl", (boolean) b[4] ? StubServer.url("/bulletin/" + b[0] + ".jpg") : null)
                        .put("time", System.currentTimeMillis() - i * 3600_000L).put("unread", i == 0 ? 1 : 0));
            }
            return new JSONObject().put("newsList", list);
        });
        s.on(18018, request -> {
            long[] familyRooms = families.getOrDefault(request.optInt("familyId"), new long[0]);
            List<Room> list = new ArrayList<>();
            for (long roomId : familyRooms) list.add(room(roomId));
            return page(list, request.optInt("start"), request.optInt("count", 15));
        });
        s.on(10008007, request -> {
            for (Object[] family : familyDetails) {
                if ((int) family[0] == request.optInt("familyId")) return familyInfo(family);
            }
            return StubServer.error(ERROR_NO_SUCH_FAMILY);
        });
        s.on(10008008, request -> {
            List<long[]> ranked = new ArrayList<>();
            for (long roomId : families.getOrDefault(request.optInt("familyId"), new long[0])) {
                for (long[] suns : actorSuns) if (suns[0] == roomId) ranked.add(suns);
            }
            ranked.sort(Comparator.comparingLong((long[] suns) -> suns[1]).reversed());
            JSONArray list = new JSONArray();
            for (long[] suns : ranked) list.put(room(suns[0]).toJson().put("amount", suns[1]));
            return new JSONObject().put("roomList", list).put("total", list.length());
        });
        s.on(10008006, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
            JSONObject info = new JSONObject().put("familyId", 0).put("memberState", 0);
            for (long[] member : familyMembers) {
                if (member[0] != user.userId) continue;
                info.put("familyId", member[1]).put("familyName", familyNames.get((int) member[1]))
                        .put("memberState", member[2]).put("memberGrade", member[3]);
            }
            return info;
        });
        s.on(com.galmeto.meshow.room.sns.req.SetStealthReq.SET_STEALTH, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
            boolean stealth = !stealthUsers.remove(user.userId) && stealthUsers.add(user.userId);
            return new JSONObject().put("stealth", stealth ? 1 : 0);
        });
        s.on(18015, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
            JSONArray posters = new JSONArray();
            // an actor's poster: accepted once the application is accepted, rejected once refused
            if (user.applyLiveState >= 2) {
                posters.put(new JSONObject().put("url", StubServer.url("/poster/") + user.userId + ".png")
                        .put("state", user.applyLiveState == 3 ? 3 : 2));
            }
            return new JSONObject().put("posterList", posters);
        });
        s.on(18019, MainApi::rankList);
        s.onPath("/geocoder/v2/", MainApi::geocode);
    }

    static Room room(long roomId) {
        for (Room room : rooms) if (room.roomId == roomId) return room;
        return null;
    }

    /** A family's details, with its actors (its rooms) and members counted, and its managers. */
    private static JSONObject familyInfo(Object[] family) throws Exception {
        int familyId = (int) family[0];
        int members = 0;
        for (long[] member : familyMembers) if (member[1] == familyId && member[2] == 3) members++;
        int[] ranks = (int[]) family[4];
        JSONObject info = new JSONObject().put("familyName", familyNames.get(familyId))
                .put("familyPoster222", StubServer.url("/poster/family_") + familyId + ".jpg")
                .put("actorCount", families.get(familyId).length).put("memberCount", members)
                .put("createTime", String.valueOf(family[1])).put("familyNotice", family[2]).put("medalTitle", family[3])
                .put("consumeRank", ranks[0]).put("medalRank", ranks[1]).put("popularityRank", ranks[2])
                .put("totalLiveRank", ranks[3]).put("crownCountRank", ranks[4]).put("diamondCountRank", ranks[5]);
        JSONArray managers = new JSONArray();
        for (long userId : (long[]) family[5]) {
            managers.put(new JSONObject().put("nickname", CoreApi.getUser(userId).nickname)
                    .put("portraitPath", CoreApi.portraitUrl(userId)));
        }
        return new JSONObject().put("specificInfo", info).put("managerList", managers);
    }

    private static List<Room> liveRoomsByMembers() {
        List<Room> live = new ArrayList<>();
        for (Room room : rooms) if (room.playState == 1) live.add(room);
        live.sort(Comparator.comparingInt((Room room) -> room.curMembers).reversed());
        return live;
    }

    /** A page of rooms: start..start+count of the list, with the list's size as total. */
    private static JSONObject page(List<Room> list, int start, int count) throws Exception {
        JSONArray page = new JSONArray();
        for (int i = Math.max(start, 0); i < list.size() && i < start + count; i++) page.put(list.get(i).toJson());
        return new JSONObject().put("roomList", page).put("total", list.size());
    }

    /** The live rooms, most watched first; pageIndex counts from 1. */
    private static JSONObject hotRooms(JSONObject request) throws Exception {
        int count = request.optInt("count", 20);
        return page(liveRoomsByMembers(), (request.optInt("pageIndex", 1) - 1) * count, count);
    }

    private static JSONObject columnRooms(JSONObject request) throws Exception {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms) {
            int cataId = request.optInt("cataId");
            if ((room.cataId == cataId || room.secondCataId == cataId) && room.playState == 1) list.add(room);
        }
        return page(list, request.optInt("start"), request.optInt("count", 20));
    }

    private static JSONObject bannerList(JSONObject request) throws Exception {
        JSONArray list = new JSONArray();
        for (Object[] banner : banners) {
            if ((int) banner[0] != request.optInt("channel")) continue;
            String url = (String) banner[2];
            if (request.optInt("showWeb", 1) == 0 && !url.contains("roomid=")) continue;
            list.put(new JSONObject().put("activityId", list.length() + 1).put("title", banner[1]).put("activityUrl", url));
        }
        return new JSONObject().put("bannerList", list);
    }

    /** The channels; the teenager channel only to a teenager request. */
    private static JSONObject channelList(JSONObject request) throws Exception {
        JSONArray list = new JSONArray();
        for (Object[] channel : channels) {
            boolean teenagerChannel = (int) channel[0] == 1286;
            if (teenagerChannel != (request.optInt("teenager") == 1)) continue;
            boolean catalogues = false;
            for (Object[] cata : secondCatalogues) catalogues |= cata[0].equals(channel[0]);
            list.put(new JSONObject().put("id", channel[0]).put("name", channel[1]).put("order", channel[2])
                    .put("hasSecondCata", catalogues)
                    .put("iconUrl", channel[3] == null ? null : StubServer.url("/icon/channel_" + channel[3] + ".png")));
        }
        return new JSONObject().put("channelList", list);
    }

    private static JSONObject episodeList(JSONObject request) throws Exception {
        JSONArray list = new JSONArray();
        for (Object[] episode : episodes) {
            if ((int) episode[0] == request.optInt("cataId")) {
                list.put(new JSONObject().put("cataId", episode[0]).put("title", episode[1]));
            }
        }
        return new JSONObject().put("episodeList", list).put("total", list.length());
    }

    /** The news of the video guide; the ids in "newsIds" are marked read first. */
    private static JSONObject videoGuideNews(JSONObject request) throws Exception {
        for (String id : request.optString("newsIds").split(",")) {
            if (!id.trim().isEmpty()) readNews.put(Long.parseLong(id.trim()), 0);
        }
        JSONArray list = new JSONArray();
        for (Object[] news : videoNews) {
            long newsId = ((Number) news[0]).longValue();
            JSONObject item = new JSONObject().put("newsId", newsId).put("userId", news[1]).put("content", news[2])
                    .put("newsType", (boolean) news[3] ? 3 : 1)
                    .put("isNew", readNews.containsKey(newsId) ? 0 : news[4]);
            if ((boolean) news[3]) {
                item.put("mediaSource", new JSONObject().put("mediaUrl", StubServer.url("/video/") + newsId + ".mp4"));
            }
            list.put(item);
        }
        return new JSONObject().put("newsList", list);
    }

    /** Sets the title of the asking actor's room; a title of blocked words is refused. */
    private static JSONObject changeRoomTheme(JSONObject request) throws Exception {
        CoreApi.User user = CoreApi.userOf(request);
        if (user == null) return StubServer.error(CoreApi.ERROR_NOT_LOGGED_IN);
        String theme = request.optString("roomTheme").trim();
        if (theme.isEmpty()) return StubServer.error(30001147);
        if (theme.contains("spam")) return StubServer.error(5550003);
        Room room = room(user.userId);
        if (room != null) room.roomTheme = theme;
        return new JSONObject().put("roomTheme", theme);
    }

    /** Gifts of the week's gift rank: id, name, then its top users (actors, by their rooms) and amounts, the most first. */
    private static final Object[][] giftRanks = {
            {2, "Heart", new long[][]{{1001, 520}, {1005, 300}, {1003, 99}}},
            {12, "Rocket", new long[][]{{1005, 12}, {1002, 5}}}};

    /** Type 12: the live rooms by members as one entry; else the gifts with their top users. */
    private static JSONObject rankList(JSONObject request) throws Exception {
        JSONArray list = new JSONArray();
        if (request.optInt("rankType") == 12) {
            JSONArray users = new JSONArray();
            for (Room room : liveRoomsByMembers()) users.put(room.toJson().put("amount", room.curMembers));
            list.put(new JSONObject().put("giftName", "hour").put("topUsers", users));
        } else {
            for (Object[] gift : giftRanks) {
                JSONArray users = new JSONArray();
                for (long[] user : (long[][]) gift[2]) {
                    users.put(room(user[0]).toJson().put("amount", user[1]).put("actorTag", 1)
                            .put("avatar", StubServer.url("/avatar/" + user[0] + ".png")));
                }
                list.put(new JSONObject().put("giftId", gift[0]).put("giftName", gift[1]).put("topUsers", users)
                        .put("giftIcon", StubServer.url("/gift/icon/" + gift[0] + ".png")));
            }
        }
        return new JSONObject().put("rankList", list);
    }

    /** The nearest place of the table to "location" ("lat, lng"). */
    private static JSONObject geocode(JSONObject request) throws Exception {
        String[] location = request.optString("location").split(",");
        double lat = Double.parseDouble(location[0].trim());
        double lng = Double.parseDouble(location[1].trim());
        Object[] nearest = places[0];
        double best = Double.MAX_VALUE;
        for (Object[] place : places) {
            double d = Math.pow((double) place[0] - lat, 2) + Math.pow((double) place[1] - lng, 2);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        JSONObject component = new JSONObject().put("province", nearest[2]).put("city", nearest[3]).put("district", nearest[4]);
        return new JSONObject().put("status", 0).put("result", new JSONObject().put("addressComponent", component));
    }
}
