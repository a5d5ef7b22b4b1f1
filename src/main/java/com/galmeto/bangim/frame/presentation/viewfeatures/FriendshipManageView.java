/*
 * Callbacks reporting the outcome of adding or deleting a friend; the same TIMFriendStatus type is
 * used for both results and errors.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.TIMFriendStatus;

public interface FriendshipManageView
{
    /**
     * 添加好友返回结果
     */
    void onAddFriendResult(TIMFriendStatus status);

    /**
     * 添加好友失败
     */
    void onAddFriendError(TIMFriendStatus error, String errorMessage);

    /**
     * 删除好友返回状态
     */
    void onDeleteFriendResult(TIMFriendStatus status);
}
