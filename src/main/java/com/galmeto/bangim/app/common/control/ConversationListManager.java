package com.galmeto.bangim.app.common.control;

import com.galmeto.bangim.frame.model.NormalConversation;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表缓存: the conversation list as last built from the server, and the newest message of each peer.
 */
public class ConversationListManager {

    private static final ConversationListManager instance = new ConversationListManager();

    private final List<NormalConversation> conversations = new ArrayList<>();
    private final Map<String, TIMMessage> lastMessages = new HashMap<>();

    public static ConversationListManager getInstance() {
        return instance;
    }

    public synchronized List<NormalConversation> getConversations() {
        return new ArrayList<>(conversations);
    }

    public synchronized void setConversations(List<NormalConversation> list) {
        conversations.clear();
        conversations.addAll(list);
    }

    public synchronized void updateLastMessage(TIMMessage message) {
        lastMessages.put(message.getConversation().getPeer(), message);
    }

    /** The newest message of the peer, or null. */
    public synchronized TIMMessage getLastMessage(String peer) {
        return lastMessages.get(peer);
    }
}
