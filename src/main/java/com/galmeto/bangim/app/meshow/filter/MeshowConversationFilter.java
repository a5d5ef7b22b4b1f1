package com.galmeto.bangim.app.meshow.filter;

import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.filter.IConversationFilter;

/**
 * 通用的过滤条件: hides conversations whose peer is not a user.
 */
public class MeshowConversationFilter implements IConversationFilter {

    @Override
    public boolean shouldFilter(String peer) {
        return ImUtil.parseUserId(peer) <= 0;
    }
}
