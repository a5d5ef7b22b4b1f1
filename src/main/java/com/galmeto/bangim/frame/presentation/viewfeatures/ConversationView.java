/*
 * Callbacks a conversation presenter uses to tell its view about the conversation list.
 * onRefreshStart and onRefreshFinish mark the start and end of a refresh. The other callbacks
 * carry the loaded local conversations, group info, a new or revoked message, or an error text.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

public interface ConversationView extends MvpView
{
    /**
     * 开始刷新
     */
    void onRefreshStart();

    /**
     * 结束刷新
     */
    void onRefreshFinish();

    /**
     * 获取群组资料回调
     */
    void onGroupInfoUpdated(TIMGroupCacheInfo info);

    /**
     * 新增新消息
     */
    void onNewMessage(TIMMessage message);

    /**
     * 操作失败
     *
     * @param error 错误信息
     */
    void onError(String error);

    /**
     * 获取到本地会话列表
     *
     * @param conversationList list
     */
    void onConversationsLoaded(List<TIMConversation> conversationList);

    void onMessageRevoked(TIMMessage message);
}
