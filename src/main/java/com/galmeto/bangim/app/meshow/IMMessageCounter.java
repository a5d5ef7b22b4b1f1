package com.galmeto.bangim.app.meshow;

import com.galmeto.bangim.frame.presentation.presenter.ConversationPresenter;
import com.galmeto.bangim.frame.presentation.viewfeatures.ConversationView;
import com.galmeto.bangim.frame.util.Log;
import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 私信未读数: the app's conversation view. It keeps the conversations its presenter loads, counts
 * their unread messages and tells its listeners (the room's bottom line) when the count changes.
 */
public class IMMessageCounter implements ConversationView {

    private static final String TAG = "IMMessageCounter";

    private static IMMessageCounter instance;

    private final List<TIMConversation> conversations = new ArrayList<>();
    private final List<CounterChangeListener> counterListeners = new CopyOnWriteArrayList<>();
    private int unreadCount;

    private final ConversationPresenter presenter = new ConversationPresenter(this);

    /** Creates the counter once; at each app start (BangIM.init) it fetches the server's list. */
    public static synchronized void init() {
        if (instance == null) {
            instance = new IMMessageCounter();
        }
        // The server's list (all of it: no last conversation) fills the cache that loadConversations reads.
        instance.presenter.refreshConversations(0, "");
    }

    /** The counter, or null before BangIM.init. */
    public static IMMessageCounter getInstance() {
        return instance;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void addCounterListener(CounterChangeListener listener) {
        if (!counterListeners.contains(listener)) {
            counterListeners.add(listener);
        }
    }

    public void removeCounterListener(CounterChangeListener listener) {
        counterListeners.remove(listener);
    }

    /** Counts the unread messages again, as after a conversation is read. */
    public void recount() {
        int count = 0;
        for (TIMConversation conversation : conversations) {
            count += conversation.getUnreadMessageNum();
        }
        if (count != unreadCount) {
            unreadCount = count;
            for (CounterChangeListener listener : counterListeners) {
                listener.onChatCountChanged(count);
            }
        }
    }

    @Override
    public void onRefreshStart() {
        recount();
    }

    @Override
    public void onRefreshFinish() {
        recount();
    }

    @Override
    public void onGroupInfoUpdated(TIMGroupCacheInfo info) {
    }

    @Override
    public void onNewMessage(TIMMessage message) {
        if (message != null && !conversations.contains(message.getConversation())) {
            conversations.add(0, message.getConversation());
        }
        recount();
    }

    @Override
    public void onError(String error) {
        Log.error(TAG, error);
    }

    @Override
    public void onConversationsLoaded(List<TIMConversation> conversationList) {
        conversations.clear();
        conversations.addAll(conversationList);
        recount();
    }

    @Override
    public void onMessageRevoked(TIMMessage message) {
    }

    public interface CounterChangeListener {
        void onChatCountChanged(int count);
    }
}
