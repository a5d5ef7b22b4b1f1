/*
 * Callbacks for group notifications: one receives a single pending item with a long type, the
 * other the whole loaded pending list.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

public interface GroupManageMessageView
{

    /**
     * 群通知（请求加群/退群/加群结果通过/拒绝/删除/主动加群回调）回调
     */
    void onGroupPendencyUpdated(TIMGroupPendencyItem message, long type);

    /**
     * 群请求列表加载完成回调
     */
    void onGroupPendenciesLoaded(List<TIMGroupPendencyItem> timGroupPendencyItems);
}
