package com.galmeto.kkcommon.room;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the room socket about a user of the room: the query goes out as a QUERY_USER message, and
 * the room's message listener hands the reply to {@link #onUserInfo(RoomMember)}, which answers
 * every query waiting for that user.
 */
public class SocketGetRoomInfoManager {

    /** The query's tag; the reply comes under the same tag with the user ("user"). */
    public static final int QUERY_USER = 10010251;

    private static final Map<Long, List<Callback1<RoomMember>>> pending = new HashMap<>();

    /** One user to ask about. */
    public static class QueryUser {
        public final long userId;

        public QueryUser(long userId) {
            this.userId = userId;
        }
    }

    public static void queryUser(QueryUser query, Callback1<RoomMember> callback) {
        synchronized (pending) {
            List<Callback1<RoomMember>> callbacks = pending.get(query.userId);
            if (callbacks == null) {
                pending.put(query.userId, callbacks = new ArrayList<>());
            }
            callbacks.add(callback);
        }
        SocketManager.execute(socket -> socket.send(SocketMessagFormer.buildMessage(QUERY_USER, "userId", query.userId)));
    }

    /** The room socket's answer about a user. */
    public static void onUserInfo(RoomMember member) {
        List<Callback1<RoomMember>> callbacks;
        synchronized (pending) {
            callbacks = pending.remove(member.getUserId());
        }
        if (callbacks != null) {
            for (Callback1<RoomMember> callback : callbacks) {
                callback.invoke(member);
            }
        }
    }
}
