package com.galmeto.bangim.frame.model;

import com.tencent.TIMMessage;

/**
 * 消息数据基类
 */
public abstract class Message {

    protected TIMMessage timMessage;

    /**
     * 获取消息摘要
     */
    public abstract CharSequence getSummary();

    /**
     * 是否为本方发出的消息
     */
    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public TIMMessage getMessage() {
        return timMessage;
    }
}
