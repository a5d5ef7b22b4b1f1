package com.galmeto.bangim.frame.model;

import com.tencent.TIMConversation;

/**
 * 好友或群聊的会话
 */
public class NormalConversation {

    private final TIMConversation conversation;

    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
