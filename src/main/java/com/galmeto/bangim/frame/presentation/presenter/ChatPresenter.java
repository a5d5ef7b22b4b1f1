package com.galmeto.bangim.frame.presentation.presenter;

import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.frame.presentation.event.MessageEvent;
import com.galmeto.bangim.frame.presentation.viewfeatures.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面逻辑: the private chat with one peer. Its view hears the messages kept and those that come
 * in, each message sent and each error; what it hears is read.
 */
public class ChatPresenter implements Observer {

    /**
     * Null after release.
     */
    private ChatView view;
    private final TIMConversation conversation;

    /**
     * Registers with MessageEvent; release must be called.
     */
    public ChatPresenter(ChatView view, String peer) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        MessageEvent.getInstance().addObserver(this);
    }

    public void release() {
        MessageEvent.getInstance().deleteObserver(this);
        view = null;
    }

    /** The newest count messages, oldest first. */
    public void getMessage(int count) {
        conversation.getMessage(count, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (view != null) {
                    Collections.reverse(messages);
                    view.onMessagesReceived(messages);
                    readMessages();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.onError(code, desc);
                }
            }
        });
    }

    public void sendMessage(TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage sent) {
                if (view != null) {
                    view.onMessageSent(sent);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.onError(code, desc);
                }
            }
        });
    }

    /** Marks the conversation read, so the unread count goes down. */
    public void readMessages() {
        conversation.setReadMessage();
        IMMessageCounter.getInstance().recount();
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMMessage message = (TIMMessage) data;
        if (view != null && message != null && conversation.getPeer().equals(message.getConversation().getPeer())) {
            view.onMessagesReceived(Collections.singletonList(message));
            readMessages();
        }
    }
}
