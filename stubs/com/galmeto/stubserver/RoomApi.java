package com.galmeto.stubserver;

import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the room's part of the app maker's API (FuncTags 13101-13199 and the room requests
 * the code names: cancel follow, profile update, prop purchase, game list) and for the room socket's
 * room messages (members, user query, chat, admins, mute, emoticons, treasure box). Its data:
 * the users of CoreApi, the follows of DynamicApi, the props bought, the red envelopes' money and
 * each room's admins, muted members and box; the games' pages.
 */
public class RoomApi {

    public static final int GET_CHANNEL_ID = 13101;
    public static final int GET_PUSH_URL = 13102;
    public static final int ADD_RED_ENVELOPE_AMOUNT = 13103;
    public static final int VIEW_NAME_CARD = 13104;
    public static final int CLEAN_RANK = 13105;
    public static final int GET_USER_LEVEL_HIST = 13106;
    public static final int CANCEL_FOLLOW = 10003002;
    public static final int UPDATE_PROFILE = 10005002;
    public static final int BUY_PROP = 10005010;
    public static final int GET_ROOM_GAME_LIST = 51140110;

    public static final long ERROR_NOT_LOGGED_IN = 5;
    public static final long ERROR_NO_SUCH_USER = 1130101;
    public static final long ERROR_NOT_FOLLOWING = 1310101;
    public static final long ERROR_NOT_ENOUGH_MONEY = 1310102;
    public static final long ERROR_BAD_NICKNAME = 1310103;
    public static final long ERROR_MUTED = 1310104;
    /** The room socket's "log in first" (RoomErrorManager.ERROR_NOT_LOGIN). */
    public static final long SOCKET_ERROR_NOT_LOGIN = 1;
    public static final long ERROR_NOT_MANAGER = 1310105;

    /** Each user's props: propId to the time (ms) it ends. */
    private static final Map<Long, Map<Long, Long>> props = new ConcurrentHashMap<>();
    /** The red envelopes of rich-level updates: history id to money in it. */
    private static final Map<Long, Long> redEnvelopes = new ConcurrentHashMap<>();

    private static final String[] EMOTICONS = {"Smile", "Wow", "Heart", "Clap"};
    private static final String[][] GAMES = {{"1", "Treasure box"}, {"2", "Lucky wheel"}, {"3", "Guess"}};

    static void register(StubServer s) {
        s.on(GET_CHANNEL_ID, request -> {
            long roomId = request.optLong("roomId");
            return new JSONObject().put("channelId", "room_" + request.optInt("roomSource") + "_" + roomId)
                    .put("appId", "local-rtc-" + (roomId % 7));
        });
        s.on(GET_PUSH_URL, request -> new JSONObject().put("pushUrl", "rtmp://127.0.0.1/live/" + request.optLong("roomId")
                + "?type=" + request.optInt("pushType") + "&orientation=" + request.optInt("orientation")));
        s.on(ADD_RED_ENVELOPE_AMOUNT, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
            long money = request.optLong("increaseMoney");
            synchronized (user) {
                if (money <= 0 || user.money < money) return StubServer.error(ERROR_NOT_ENOUGH_MONEY);
                user.money -= money;
            }
            long total = redEnvelopes.merge(request.optLong("userLevelHistId"), money, Long::sum);
            return new JSONObject().put("money", user.money).put("total", total);
        });
        s.on(VIEW_NAME_CARD, request -> {
            CoreApi.User viewed = CoreApi.getUser(request.optLong("viewUserId"));
            if (viewed == null) return StubServer.error(ERROR_NO_SUCH_USER);
            JSONObject card = new JSONObject().put("userId", viewed.userId).put("nickName", viewed.nickname)
                    .put("richLevel", viewed.richLevel).put("cityId", viewed.city)
                    .put("actorTag", viewed.applyLiveState == 2 ? 1 : 0)
                    .put("fansCount", DynamicApi.followersOf(viewed.userId).size())
                    .put("followsCount", DynamicApi.followsCountOf(viewed.userId))
                    .put("portraitUrl", CoreApi.portraitUrl(viewed.userId));
            JSONObject reply = new JSONObject().put("nameCard", card);
            if (request.optInt("withProps") == 1) {
                reply.put("props", new JSONArray(propsOf(viewed.userId).keySet()));
            }
            return reply;
        });
        s.on(CLEAN_RANK, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
            long actorId = request.optLong("actorId");
            // Only the room's owner may clear its rank; the room hears it empty.
            if (user.userId == actorId) {
                RoomSocketRoomMessages.clearRank(RoomSocketServer.getInstance().room(actorId));
            }
            return new JSONObject().put("result", user.userId == actorId);
        });
        s.on(GET_USER_LEVEL_HIST, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
            long histId = request.optLong("userLevelHistId");
            return new JSONObject().put("userLevelHistId", histId).put("content", user.nickname + " reached rich level "
                    + user.richLevel + ", red envelope " + redEnvelopes.getOrDefault(histId, 0L));
        });
        s.on(CANCEL_FOLLOW, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
            long followedId = request.optLong("followedId");
            if (!DynamicApi.followersOf(followedId).remove(user.userId)) return StubServer.error(ERROR_NOT_FOLLOWING);
            return new JSONObject().put("fansCount", DynamicApi.followersOf(followedId).size());
        });
        s.on(UPDATE_PROFILE, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
            String nickname = request.optString("nickname", "").trim();
            if (nickname.isEmpty()) return StubServer.error(ERROR_BAD_NICKNAME);
            user.nickname = nickname;
            user.city = request.optInt("cityId", user.city);
            return new JSONObject().put("nickname", user.nickname);
        });
        s.on(BUY_PROP, request -> {
            CoreApi.User user = CoreApi.userOf(request);
            if (user == null) return StubServer.error(ERROR_NOT_LOGGED_IN);
            long price = request.optLong("price");
            synchronized (user) {
                if (price < 0 || user.money < price) return StubServer.error(ERROR_NOT_ENOUGH_MONEY);
                user.money -= price;
            }
            long days = Math.max(1, request.optLong("period"));
            long end = propsOf(user.userId).merge(request.optLong("propId"), System.currentTimeMillis() + days * 86400000L,
                    (old, added) -> old + days * 86400000L);
            return new JSONObject().put("money", user.money).put("endTime", end);
        });
        s.on(GET_ROOM_GAME_LIST, request -> {
            JSONArray games = new JSONArray();
            for (String[] game : GAMES) {
                games.put(new JSONObject().put("gameId", Integer.parseInt(game[0])).put("name", game[1])
                        .put("gameUrl", StubServer.url("/game/") + game[0] + ".html"));
            }
            return new JSONObject().put("treasureBoxDTOList", games);
        });
        // a game's page, for the room's H5 panel: the game's name
        s.onFile("/game/", request -> {
            String id = request.optString("path").replaceAll(".*/|\\.html$", "");
            for (String[] game : GAMES) {
                if (game[0].equals(id)) {
                    String page = "<html><body><h1>" + game[1] + "</h1></body></html>";
                    return new StubServer.Raw("text/html; charset=utf-8", page.getBytes("UTF-8"));
                }
            }
            return null;
        });
    }

    /**
     * The room socket's room messages: who enters and leaves, the member list, a user's details, chat, the
     * room owner's managing (admins, mute), the emoticons and the treasure box.
     */
    static void registerSocket(RoomSocketServer s) {
        s.onEnter((room, client) -> {
            room.broadcast(putMember(RoomSocketServer.message(MeshowSocketMessagFormer.MEMBER_ENTER), "", client)
                    .put("memberCount", room.members.size()));
            client.send(memberList(room));
        });
        s.onLeave((room, client) -> room.broadcast(putMember(RoomSocketServer.message(MeshowSocketMessagFormer.MEMBER_LEAVE), "", client)
                .put("memberCount", room.members.size())));
        s.on(MeshowSocketMessagFormer.MEMBER_LIST, (room, client, message) -> client.send(memberList(room)));
        s.on(SocketGetRoomInfoManager.QUERY_USER, (room, client, message) -> {
            long userId = message.optLong("userId");
            RoomSocketServer.Client member = find(room, userId);
            CoreApi.User known = CoreApi.getUser(userId);
            JSONObject reply = RoomSocketServer.message(SocketGetRoomInfoManager.QUERY_USER);
            if (member != null) {
                putMember(reply, "", member);
            } else if (known != null) {
                reply.put("userId", userId).put("nickname", known.nickname).put("richLevel", known.richLevel)
                        .put("actorTag", known.applyLiveState == 2 ? 1 : 0).put("fansCount", DynamicApi.followersOf(userId).size());
            } else {
                reply.put("TagCode", String.format("%08d", ERROR_NO_SUCH_USER));
            }
            client.send(reply);
        });
        s.on(SocketMessagFormer.CHAT, (room, client, message) -> {
            // A visitor is asked to log in (RoomErrorManager's code); a muted member may not chat.
            if (client.user == null || set(room, "muted").contains(client.userId)) {
                client.send(RoomSocketServer.message(SocketMessagFormer.CHAT).put("TagCode", String.format("%08d",
                        client.user == null ? SOCKET_ERROR_NOT_LOGIN : ERROR_MUTED)));
                return;
            }
            JSONObject chat = putMember(RoomSocketServer.message(SocketMessagFormer.CHAT), "s", client)
                    .put("content", message.optString("content")).put("isPrivate", message.optInt("isPrivate"))
                    .put("isHighlight", message.optInt("isHighlight"));
            RoomSocketServer.Client to = find(room, message.optLong("toUserId"));
            if (to != null) {
                putMember(chat, "d", to);
            }
            if (to != null && message.optInt("isPrivate") == 1) {
                client.send(chat);
                to.send(chat);
            } else {
                room.broadcast(chat);
            }
        });
        s.on(SocketMessagFormer.MUTE, (room, client, message) -> manage(room, client, message, "muted", true));
        s.on(SocketMessagFormer.SET_ADMIN, (room, client, message) -> manage(room, client, message, "admins", true));
        s.on(SocketMessagFormer.UNSET_ADMIN, (room, client, message) -> manage(room, client, message, "admins", false));
        // The user's answers to a prop invitation and to a nickname change the room asked for:
        // kept with the room, nothing to answer.
        s.on(MeshowSocketMessagFormer.INVITE_PROP, (room, client, message) -> room.values.put("inviteAnswer" + client.userId, message));
        s.on(MeshowSocketMessagFormer.NICKNAME_MODIFY, (room, client, message) -> room.values.put("nicknameAnswer" + client.userId, message));
        s.on(SocketMessagFormer.EMO_LIST, (room, client, message) -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < EMOTICONS.length; i++) {
                list.put(new JSONObject().put("packageId", i + 1).put("name", EMOTICONS[i])
                        .put("emoGif", StubServer.url("/emo/") + (i + 1) + ".gif"));
            }
            client.send(RoomSocketServer.message(SocketMessagFormer.EMO_LIST).put("emoList", list));
        });
        s.on(SocketMessagFormer.OPEN_BOX, (room, client, message) -> {
            // The room's box fills by 100 with each opening asked for, up to 1000.
            long value = (long) room.values.merge("boxValue", 100L, (old, added) -> Math.min(1000L, (Long) old + (Long) added));
            client.send(RoomSocketServer.message(SocketMessagFormer.OPEN_BOX).put("box", new JSONObject()
                    .put("boxId", room.roomId).put("value", value).put("fullValue", 1000).put("leftTime", value >= 1000 ? 0 : 60)));
        });
    }

    /**
     * The room's owner (or an admin, for mute) puts a member in or out of the named set; the room
     * hears the change as a member update, a mute also as a MUTE with who did it.
     */
    private static void manage(RoomSocketServer.Room room, RoomSocketServer.Client client, JSONObject message,
                               String setName, boolean add) throws Exception {
        int tag = Integer.parseInt(message.optString("MsgTag"));
        boolean owner = client.userId == room.roomId;
        boolean admin = set(room, "admins").contains(client.userId);
        RoomSocketServer.Client member = find(room, message.optLong("userId"));
        if (member == null || !(owner || admin && "muted".equals(setName))) {
            client.send(RoomSocketServer.message(tag).put("TagCode", String.format("%08d", member == null ? ERROR_NO_SUCH_USER : ERROR_NOT_MANAGER)));
            return;
        }
        if (add) {
            set(room, setName).add(member.userId);
        } else {
            set(room, setName).remove(member.userId);
        }
        if ("muted".equals(setName)) {
            room.broadcast(putMember(putMember(RoomSocketServer.message(tag), "mgr", client), "", member));
        }
        room.broadcast(putMember(RoomSocketServer.message(MeshowSocketMessagFormer.MEMBER_UPDATE), "", member)
                .put("memberCount", room.members.size()));
    }

    @SuppressWarnings("unchecked")
    static Set<Long> set(RoomSocketServer.Room room, String name) {
        return (Set<Long>) room.values.computeIfAbsent(name, key -> ConcurrentHashMap.newKeySet());
    }

    private static RoomSocketServer.Client find(RoomSocketServer.Room room, long userId) {
        for (RoomSocketServer.Client member : room.members) {
            if (member.userId == userId) return member;
        }
        return null;
    }

    private static JSONObject memberList(RoomSocketServer.Room room) throws Exception {
        JSONArray list = new JSONArray();
        int guests = 0;
        for (RoomSocketServer.Client member : room.members) {
            if (member.user == null) {
                guests++;
            } else {
                list.put(putMember(new JSONObject(), "", member));
            }
        }
        return RoomSocketServer.message(MeshowSocketMessagFormer.MEMBER_LIST).put("memberList", list)
                .put("memberCount", room.members.size()).put("guestCount", guests);
    }

    /**
     * Puts a member's keys with the prefix ("s" sender, "d" receiver, "mgr" manager: sUserId, ...;
     * "" plain: userId, ...). The owner has role 2, an admin role 4.
     */
    private static JSONObject putMember(JSONObject json, String prefix, RoomSocketServer.Client client) throws Exception {
        int role = client.room != null && client.room.roomId == client.userId ? 2
                : client.room != null && set(client.room, "admins").contains(client.userId) ? 4 : 0;
        return json.put(key(prefix, "UserId"), client.userId).put(key(prefix, "Nickname"), client.nickname)
                .put(key(prefix, "RichLevel"), client.user == null ? 0 : client.user.richLevel)
                .put(key(prefix, "RoleType"), role)
                .put(key(prefix, "ActorTag"), client.user != null && client.user.applyLiveState == 2 ? 1 : 0)
                .put(key(prefix, "FansCount"), DynamicApi.followersOf(client.userId).size())
                .put(key(prefix, "FollowsCount"), DynamicApi.followsCountOf(client.userId));
    }

    private static String key(String prefix, String name) {
        return prefix.isEmpty() ? Character.toLowerCase(name.charAt(0)) + name.substring(1) : prefix + name;
    }

    public static Map<Long, Long> propsOf(long userId) {
        return props.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
    }
}
