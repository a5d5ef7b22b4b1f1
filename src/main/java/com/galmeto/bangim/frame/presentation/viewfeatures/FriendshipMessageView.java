/*
 * Callbacks for friend requests: one receives the loaded request list, the other a single handled
 * request together with a long type value.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView
{
    /**
     * 拉取好友申请列表成功回调
     *
     * @param requests 好友申请列表
     */
    void onFriendRequestsLoaded(List<TIMFriendFutureItem> requests);

    /**
     * 处理好友申请结果返回
     *
     * @param request 好友申请
     */
    void onFriendRequestUpdated(TIMFriendFutureItem request, long type);
}
