/* Stand-in for the Tencent IM SDK (not served): only the members the app calls; conversations and messages live in memory. */
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A conversation kept in memory. The stand-in has no other end: a message sent here is stored as coming
 * from the peer and delivered to the TIMManager's listeners.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unreadCount;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public synchronized long getUnreadMessageNum() {
        return unreadCount;
    }

    /** The newest messages first, older than lastMsg when it is given. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (this) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        callback.onSuccess(result);
    }

    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        synchronized (this) {
            message.conversation = this;
            message.sender = peer;
            messages.add(message);
            unreadCount++;
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        TIMManager.getInstance().deliver(Collections.singletonList(message));
    }

    synchronized boolean remove(TIMMessage message) {
        if (messages.remove(message)) {
            unreadCount = Math.max(0, unreadCount - 1);
            return true;
        }
        return false;
    }
}
