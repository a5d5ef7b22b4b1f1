/*
 * Single callback that receives a list of loaded group detail records; it does not extend MvpView.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView
{
    /**
     * 返回群组信息
     *
     * @param groupInfos 群组信息列表
     */
    void onGroupInfosLoaded(List<TIMGroupDetailInfo> groupInfos);
}
