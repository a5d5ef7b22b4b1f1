/*
 * Single callback that receives loaded friend profiles; unlike ChatView, it does not extend
 * MvpView.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.TIMUserProfile;

import java.util.List;

public interface FriendInfoView
{
    /**
     * 获取到拉取的好友资料信息
     *
     * @param profiles 资料列表
     */
    void onFriendProfilesLoaded(List<TIMUserProfile> profiles);
}
