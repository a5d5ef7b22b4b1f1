/* Stand-in for the Tencent IM SDK (not served): only the members the app calls; conversations and messages live in memory. */
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the conversations in memory and hands every delivered message to the registered listeners.
 */
public class TIMManager {
    /**
     * Conversations, made on first lookup under type/peer, last only this process; listeners hear
     * only messages given to TIMConversation.receive, whereas the Tencent IM SDK gets them pushed
     * by its service.
     */
    private static final TIMManager instance = new TIMManager();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized List<TIMConversation> getConversionList() {
        return new ArrayList<>(conversations.values());
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    void deliver(List<TIMMessage> messages) {
        List<TIMMessageListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(messageListeners);
        }
        for (TIMMessageListener listener : listeners) {
            listener.onNewMessages(messages);
        }
    }
}
