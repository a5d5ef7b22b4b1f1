package com.galmeto.bangim.app.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话设置: the user ids whose conversations are pinned to the top, as the server last gave them.
 */
public class IMConversationSetting {

    private static final IMConversationSetting instance = new IMConversationSetting();

    private final List<Long> topList = new ArrayList<>();

    public static IMConversationSetting getInstance() {
        return instance;
    }

    public synchronized void setTopList(List<Long> userIds) {
        topList.clear();
        topList.addAll(userIds);
    }
}
