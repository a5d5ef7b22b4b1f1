/* Stand-in for the Tencent IM SDK (not served): only the members the app calls; conversations and messages live in memory. */
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A conversation kept in memory. A message the user sends is kept as his own; one the peer sends (handed
 * over by receive, as the IM service would push it) is kept unread and delivered to the TIMManager's listeners.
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

    /** The user's own message to the peer, kept in the conversation. */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        synchronized (this) {
            message.conversation = this;
            message.self = true;
            messages.add(message);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** The peer's message, as the IM service pushes it: kept unread and delivered to the listeners. */
    public void receive(TIMMessage message) {
        synchronized (this) {
            message.conversation = this;
            message.sender = peer;
            messages.add(message);
            unreadCount++;
        }
        TIMManager.getInstance().deliver(Collections.singletonList(message));
    }

    public synchronized void setReadMessage() {
        unreadCount = 0;
    }

    synchronized boolean remove(TIMMessage message) {
        if (messages.remove(message)) {
            unreadCount = Math.max(0, unreadCount - 1);
            return true;
        }
        return false;
    }
}
