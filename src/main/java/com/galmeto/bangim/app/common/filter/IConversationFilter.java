package com.galmeto.bangim.app.common.filter;

/**
 * 会话过滤条件
 */
public interface IConversationFilter {

    /** True when the conversation with this peer is not to be shown. */
    boolean shouldFilter(String peer);
}
