/*
 * Callbacks a chat presenter uses to report received messages, a sent message, or an error code
 * with its description.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.TIMMessage;

import java.util.List;

public interface ChatView extends MvpView
{
    /**
     * 接收到新消息的回调
     */
    void onMessagesReceived(List<TIMMessage> messageList);
    void onMessageSent(TIMMessage message);
    void onError(int code, String desc);
}
