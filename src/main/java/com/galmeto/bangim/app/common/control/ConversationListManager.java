package com.galmeto.bangim.app.common.control;

import com.galmeto.bangim.frame.model.NormalConversation;
import com.galmeto.bangim.frame.presentation.presenter.ConversationPresenter;
import com.galmeto.bangim.frame.presentation.viewfeatures.ConversationView;
import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表缓存: the conversation list as last built from the server, and the newest message of each peer.
 * It hears new messages too, so a peer who writes during the session joins the list.
 */
public class ConversationListManager implements ConversationView {

    private static final ConversationListManager instance = new ConversationListManager();

    private final List<NormalConversation> conversations = new ArrayList<>();
    private final Map<String, TIMMessage> lastMessages = new HashMap<>();

    private final ConversationPresenter presenter = new ConversationPresenter(this);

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

    @Override
    public synchronized void onNewMessage(TIMMessage message) {
        if (message == null) {
            return;
        }
        updateLastMessage(message);
        for (NormalConversation conversation : conversations) {
            if (conversation.getConversation().getPeer().equals(message.getConversation().getPeer())) {
                return;
            }
        }
        conversations.add(0, new NormalConversation(message.getConversation()));
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRefreshFinish() {
    }

    @Override
    public void onGroupInfoUpdated(TIMGroupCacheInfo info) {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onConversationsLoaded(List<TIMConversation> conversationList) {
    }

    @Override
    public void onMessageRevoked(TIMMessage message) {
    }
}
