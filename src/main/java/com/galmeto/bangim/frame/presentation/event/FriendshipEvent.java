package com.galmeto.bangim.frame.presentation.event;

import java.util.Observable;

/**
 * 好友关系链通知: observers receive a {@link NotifyCmd} telling what changed.
 */
public class FriendshipEvent extends Observable {

    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public static class NotifyCmd {
        public int type;
        public Object data;
    }
}
