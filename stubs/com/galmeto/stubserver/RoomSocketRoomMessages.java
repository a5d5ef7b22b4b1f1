package com.galmeto.stubserver;

import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room socket stand-in's date-song room: the host seat, eight guest seats and the apply queue
 * of each room, kept in the room's values and changed by the date-song requests
 * (BaseDateMsgRequestor's tags). A change goes to every member of the room; a request's result goes
 * to its sender as REQUEST_RESULT (1000 done, 1003 the room has a host, 1004 not the host, 1014 no
 * guest there, 1018 already there, 1019 the seats are full, 1020 the seat is taken). The room's
 * owner or host may kick a member (KICK_OUT). The date rooms' guests take a seat by its index
 * (REQUEST_SEAT) and leave it (CANCEL_SEAT). Each room also keeps its gift rank (GiftApi adds to it,
 * RoomApi clears it), sent to the room (RANK_MEMBERS) on each change and to each member entering.
 * A seated user's emoji (SEND_EMOJI) goes to the room, with a result thrown where it has results.
 * Only an actor or the room's owner takes the host place (else 1027). A tap on a seated user
 * (OPERATE_USER) is answered with the user (1014 when he is on no seat). A member who leaves gives
 * up his place, and the room hears the new lists.
 */
final class RoomSocketRoomMessages {
    static final int ROOM_SEAT_INFO = BaseDateMsgRequestor.ROOM_SEAT_INFO;
    static final int SEAT_LIST = BaseDateMsgRequestor.SEAT_LIST;
    static final int APPLY_LIST = BaseDateMsgRequestor.APPLY_LIST;
    static final int HOST_CHANGED = BaseDateMsgRequestor.HOST_CHANGED;
    static final int MIC_STATE = BaseDateMsgRequestor.MIC_STATE;
    static final int SEAT_STATE = BaseDateMsgRequestor.SEAT_STATE;
    static final int REQUEST_RESULT = BaseDateMsgRequestor.REQUEST_RESULT;
    static final int ROOM_START = BaseDateMsgRequestor.ROOM_START;
    static final int ROOM_STOP = BaseDateMsgRequestor.ROOM_STOP;
    static final int SWITCH_SEAT = BaseDateMsgRequestor.SWITCH_SEAT;
    static final int APPLY_MIC = BaseDateMsgRequestor.APPLY_MIC;
    static final int APPLY_HOST = BaseDateMsgRequestor.APPLY_HOST;
    static final int CANCEL_APPLY = BaseDateMsgRequestor.CANCEL_APPLY;
    static final int LEAVE_SEAT = BaseDateMsgRequestor.LEAVE_SEAT;
    static final int LEAVE_HOST = BaseDateMsgRequestor.LEAVE_HOST;
    static final int REQUEST_SEAT = BaseDateMsgRequestor.REQUEST_SEAT;
    static final int CANCEL_SEAT = BaseDateMsgRequestor.CANCEL_SEAT;
    static final int CHOOSE = BaseDateMsgRequestor.CHOOSE;
    static final int RANK_MEMBERS = BaseDateMsgRequestor.RANK_MEMBERS;
    static final int SEND_EMOJI = BaseDateMsgRequestor.SEND_EMOJI;
    static final int OPERATE_USER = BaseDateMsgRequestor.OPERATE_USER;
    static final int NOT_AN_ACTOR = 1027;
    static final int NO_SUCH_GUEST = 1014;
    static final int SEAT_TAKEN = 1020;

    static final int SEAT_COUNT = 8;

    private RoomSocketRoomMessages() {
    }

    /** One user on a seat or in the queue. */
    static final class Seat {
        final long userId;
        final String nickname;
        boolean micClosed;

        Seat(long userId, String nickname) {
            this.userId = userId;
            this.nickname = nickname;
        }
    }

    /** A room's date state, kept in room.values. */
    static final class DateState {
        Seat host;
        final Seat[] seats = new Seat[SEAT_COUNT];
        final List<Seat> applies = new ArrayList<>();
    }

    /** A room's gift rank: each sender's name and the total he gave, in the order they first gave. */
    static final class Rank {
        final Map<Long, String> names = new HashMap<>();
        final Map<Long, Long> totals = new LinkedHashMap<>();
    }

    static void registerSocket(RoomSocketServer s) {
        s.onEnter((room, client) -> {
            client.send(seatInfo(state(room)));
            client.send(rankMembers(rank(room)));
        });
        s.on(ROOM_SEAT_INFO, (room, client, message) -> client.send(seatInfo(state(room))));
        s.on(APPLY_MIC, (room, client, message) -> {
            DateState state = state(room);
            synchronized (state) {
                if (isSeated(state, client.userId) || indexOf(state.applies, client.userId) >= 0) {
                    result(client, APPLY_MIC, 1018);
                    return;
                }
                state.applies.add(new Seat(client.userId, client.nickname));
            }
            room.broadcast(applyList(state));
            result(client, APPLY_MIC, 1000);
        });
        s.on(CANCEL_APPLY, (room, client, message) -> {
            DateState state = state(room);
            synchronized (state) {
                int index = indexOf(state.applies, client.userId);
                if (index < 0) {
                    return;
                }
                state.applies.remove(index);
            }
            room.broadcast(applyList(state));
        });
        s.on(SEAT_STATE, (room, client, message) -> {
            // The host lets an applicant onto the first free seat.
            DateState state = state(room);
            long userId = message.optLong("userId");
            synchronized (state) {
                if (state.host == null || state.host.userId != client.userId) {
                    result(client, SEAT_STATE, 1004);
                    return;
                }
                int index = indexOf(state.applies, userId);
                int free = freeSeat(state);
                if (index < 0) {
                    return;
                }
                if (free < 0) {
                    result(client, SEAT_STATE, 1019);
                    return;
                }
                state.seats[free] = state.applies.remove(index);
            }
            room.broadcast(applyList(state));
            room.broadcast(seatList(state));
        });
        s.on(LEAVE_SEAT, (room, client, message) -> {
            DateState state = state(room);
            synchronized (state) {
                int seat = seatOf(state, client.userId);
                if (seat < 0) {
                    return;
                }
                state.seats[seat] = null;
            }
            room.broadcast(seatList(state));
        });
        s.on(SWITCH_SEAT, (room, client, message) -> {
            DateState state = state(room);
            int from = message.optInt("from");
            int to = message.optInt("to");
            synchronized (state) {
                if (state.host == null || state.host.userId != client.userId) {
                    result(client, SWITCH_SEAT, 1004);
                    return;
                }
                if (from < 0 || to < 0 || from >= SEAT_COUNT || to >= SEAT_COUNT) {
                    return;
                }
                Seat moved = state.seats[from];
                state.seats[from] = state.seats[to];
                state.seats[to] = moved;
            }
            room.broadcast(seatList(state));
        });
        s.on(APPLY_HOST, (room, client, message) -> {
            // Only an actor (or the room's owner) takes the host place.
            DateState state = state(room);
            synchronized (state) {
                if (client.userId != room.roomId && (client.user == null || client.user.applyLiveState != 2)) {
                    result(client, APPLY_HOST, NOT_AN_ACTOR);
                    return;
                }
                if (state.host != null) {
                    result(client, APPLY_HOST, 1003);
                    return;
                }
                int seat = seatOf(state, client.userId);
                if (seat >= 0) {
                    state.seats[seat] = null;
                }
                state.host = new Seat(client.userId, client.nickname);
            }
            room.broadcast(hostChanged(state));
            room.broadcast(seatList(state));
        });
        s.on(LEAVE_HOST, (room, client, message) -> {
            DateState state = state(room);
            synchronized (state) {
                if (state.host == null || state.host.userId != client.userId) {
                    return;
                }
                state.host = null;
            }
            room.broadcast(hostChanged(state));
        });
        s.on(MIC_STATE, (room, client, message) -> {
            DateState state = state(room);
            int micState = message.optInt("state");
            synchronized (state) {
                Seat seat = state.host != null && state.host.userId == client.userId ? state.host
                        : seatOf(state, client.userId) >= 0 ? state.seats[seatOf(state, client.userId)] : null;
                if (seat == null) {
                    return;
                }
                seat.micClosed = micState != 1;
            }
            room.broadcast(RoomSocketServer.message(MIC_STATE).put("userId", client.userId).put("state", micState));
        });
        s.on(SocketMessagFormer.KICK_OUT, (room, client, message) -> {
            // The room's owner, the date host or an admin (a plain user only) kicks a member: he
            // leaves his seat or the queue, and every member hears who kicked whom.
            DateState state = state(room);
            long userId = message.optLong("userId");
            String nickname = "";
            synchronized (state) {
                boolean host = state.host != null && state.host.userId == client.userId;
                boolean admin = RoomApi.set(room, "admins").contains(client.userId) && userId != room.roomId
                        && !RoomApi.set(room, "admins").contains(userId);
                if (client.userId != room.roomId && !host && !admin) {
                    result(client, SocketMessagFormer.KICK_OUT, 1004);
                    return;
                }
                int seat = seatOf(state, userId);
                if (seat >= 0) {
                    nickname = state.seats[seat].nickname;
                    state.seats[seat] = null;
                }
                int apply = indexOf(state.applies, userId);
                if (apply >= 0) {
                    nickname = state.applies.remove(apply).nickname;
                }
            }
            for (RoomSocketServer.Client member : room.members) {
                if (member.userId == userId) {
                    nickname = member.nickname;
                }
            }
            room.broadcast(RoomSocketServer.message(SocketMessagFormer.KICK_OUT).put("mgrUserId", client.userId)
                    .put("mgrNickname", client.nickname).put("userId", userId).put("nickname", nickname).put("reason", 0));
            room.broadcast(seatList(state));
            room.broadcast(applyList(state));
        });
        s.on(REQUEST_SEAT, (room, client, message) -> {
            // A guest takes the free seat at the index; a taken seat is refused.
            DateState state = state(room);
            int index = message.optInt("seatIndex", -1);
            synchronized (state) {
                if (index < 0 || index >= SEAT_COUNT || state.seats[index] != null) {
                    result(client, REQUEST_SEAT, SEAT_TAKEN);
                    return;
                }
                if (isSeated(state, client.userId)) {
                    result(client, REQUEST_SEAT, 1018);
                    return;
                }
                state.seats[index] = new Seat(client.userId, client.nickname);
            }
            room.broadcast(seatList(state));
            result(client, REQUEST_SEAT, 1000);
        });
        s.on(CANCEL_SEAT, (room, client, message) -> {
            // The guest takes back the seat he asked for, if he got it.
            DateState state = state(room);
            int index = message.optInt("seatIndex", -1);
            synchronized (state) {
                if (index < 0 || index >= SEAT_COUNT || state.seats[index] == null || state.seats[index].userId != client.userId) {
                    return;
                }
                state.seats[index] = null;
            }
            room.broadcast(seatList(state));
        });
        s.on(CHOOSE, (room, client, message) -> {
            // A seated guest chooses the guest on the seat at "position"; the room is told no
            // choices, so only the result goes back.
            DateState state = state(room);
            int position = message.optInt("position", -1);
            boolean chosen;
            synchronized (state) {
                chosen = seatOf(state, client.userId) >= 0 && position >= 0 && position < SEAT_COUNT
                        && state.seats[position] != null && state.seats[position].userId != client.userId;
            }
            result(client, CHOOSE, chosen ? 1000 : 1014);
        });
        s.on(SEND_EMOJI, (room, client, message) -> {
            // The user on the host seat or a guest seat plays an emoji of the list (GiftApi's);
            // one with result frames, the dice, shows the one thrown here.
            int index = message.optInt("index", -1);
            DateState state = state(room);
            synchronized (state) {
                if (!isSeated(state, client.userId) || index < 0 || index >= GiftApi.EMOJI_RESULTS.length) {
                    return;
                }
            }
            int results = GiftApi.EMOJI_RESULTS[index];
            room.broadcast(RoomSocketServer.message(SEND_EMOJI).put("userId", client.userId).put("index", index)
                    .put("result", results > 0 ? 1 + new java.util.Random().nextInt(results) : 0));
        });
        s.on(OPERATE_USER, (room, client, message) -> {
            // A tap on a seated user: the user, whose operations the room offers, goes back.
            DateState state = state(room);
            long userId = message.optLong("userId");
            int seat;
            synchronized (state) {
                seat = seatOf(state, userId);
            }
            if (seat < 0) {
                result(client, OPERATE_USER, NO_SUCH_GUEST);
                return;
            }
            client.send(RoomSocketServer.message(OPERATE_USER).put("userId", userId).put("seatIndex", seat));
        });
        s.onLeave((room, client) -> {
            // A member who leaves gives up his host place, his seat and his place in the queue.
            DateState state = state(room);
            boolean host;
            boolean seat;
            boolean apply;
            synchronized (state) {
                host = state.host != null && state.host.userId == client.userId;
                if (host) {
                    state.host = null;
                }
                int index = seatOf(state, client.userId);
                seat = index >= 0;
                if (seat) {
                    state.seats[index] = null;
                }
                index = indexOf(state.applies, client.userId);
                apply = index >= 0;
                if (apply) {
                    state.applies.remove(index);
                }
            }
            if (host) {
                room.broadcast(hostChanged(state));
            }
            if (seat) {
                room.broadcast(seatList(state));
            }
            if (apply) {
                room.broadcast(applyList(state));
            }
        });
        s.on(ROOM_START, (room, client, message) -> ownerOnly(room, client, ROOM_START, 1001));
        s.on(ROOM_STOP, (room, client, message) -> ownerOnly(room, client, ROOM_STOP, 1002));
    }

    /** The room's owner (the room's id is its owner's user id) starts and stops the live. */
    private static void ownerOnly(RoomSocketServer.Room room, RoomSocketServer.Client client, int msgTag, int refused)
            throws Exception {
        if (client.userId != room.roomId) {
            result(client, msgTag, refused);
            return;
        }
        room.broadcast(RoomSocketServer.message(msgTag));
    }

    /** The sender gave money's worth of gifts in the room: his total grows and the room hears the rank. */
    static void addToRank(RoomSocketServer.Room room, RoomSocketServer.Client sender, long money) throws Exception {
        Rank rank = rank(room);
        synchronized (rank) {
            rank.names.put(sender.userId, sender.nickname);
            rank.totals.merge(sender.userId, money, Long::sum);
        }
        room.broadcast(rankMembers(rank));
    }

    /** The room's rank is emptied and the room hears it. */
    static void clearRank(RoomSocketServer.Room room) throws Exception {
        Rank rank = rank(room);
        synchronized (rank) {
            rank.names.clear();
            rank.totals.clear();
        }
        room.broadcast(rankMembers(rank));
    }

    private static Rank rank(RoomSocketServer.Room room) {
        return (Rank) room.values.computeIfAbsent("rank", key -> new Rank());
    }

    /** The senders, the most given first: "members" with "userId", "nickname" and "total". */
    static JSONObject rankMembers(Rank rank) throws Exception {
        synchronized (rank) {
            List<Map.Entry<Long, Long>> totals = new ArrayList<>(rank.totals.entrySet());
            totals.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JSONArray members = new JSONArray();
            for (Map.Entry<Long, Long> total : totals) {
                members.put(new JSONObject().put("userId", total.getKey()).put("nickname", rank.names.get(total.getKey()))
                        .put("total", total.getValue()));
            }
            return RoomSocketServer.message(RANK_MEMBERS).put("members", members);
        }
    }

    static DateState state(RoomSocketServer.Room room) {
        return (DateState) room.values.computeIfAbsent("date", key -> new DateState());
    }

    private static boolean isSeated(DateState state, long userId) {
        return seatOf(state, userId) >= 0 || (state.host != null && state.host.userId == userId);
    }

    private static int seatOf(DateState state, long userId) {
        for (int i = 0; i < SEAT_COUNT; i++) {
            if (state.seats[i] != null && state.seats[i].userId == userId) {
                return i;
            }
        }
        return -1;
    }

    private static int freeSeat(DateState state) {
        for (int i = 0; i < SEAT_COUNT; i++) {
            if (state.seats[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(List<Seat> seats, long userId) {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).userId == userId) {
                return i;
            }
        }
        return -1;
    }

    private static void result(RoomSocketServer.Client client, int reportId, int result) throws Exception {
        client.send(RoomSocketServer.message(REQUEST_RESULT).put("reportId", reportId).put("result", result));
    }

    private static JSONObject seatJson(Seat seat, int index, int seatType) throws Exception {
        JSONObject json = new JSONObject().put("seatIndex", index).put("seatType", seatType);
        if (seat != null) {
            json.put("userId", seat.userId).put("nickname", seat.nickname).put("state", 1)
                    .put("micClosed", seat.micClosed ? 1 : 0);
        }
        return json;
    }

    private static JSONArray seatsJson(DateState state) throws Exception {
        JSONArray seats = new JSONArray();
        for (int i = 0; i < SEAT_COUNT; i++) {
            seats.put(seatJson(state.seats[i], i, 0));
        }
        return seats;
    }

    private static JSONArray appliesJson(DateState state) throws Exception {
        JSONArray applies = new JSONArray();
        for (int i = 0; i < state.applies.size(); i++) {
            applies.put(seatJson(state.applies.get(i), i, 0));
        }
        return applies;
    }

    static JSONObject seatInfo(DateState state) throws Exception {
        synchronized (state) {
            return RoomSocketServer.message(ROOM_SEAT_INFO).put("host", seatJson(state.host, 0, 2))
                    .put("seats", seatsJson(state)).put("applies", appliesJson(state));
        }
    }

    static JSONObject seatList(DateState state) throws Exception {
        synchronized (state) {
            return RoomSocketServer.message(SEAT_LIST).put("seats", seatsJson(state));
        }
    }

    static JSONObject applyList(DateState state) throws Exception {
        synchronized (state) {
            return RoomSocketServer.message(APPLY_LIST).put("applies", appliesJson(state));
        }
    }

    static JSONObject hostChanged(DateState state) throws Exception {
        synchronized (state) {
            return RoomSocketServer.message(HOST_CHANGED).put("host", seatJson(state.host, 0, 2));
        }
    }
}
