package com.galmeto.bangim.frame.presentation.event;

import java.util.Observable;

/**
 * 群组通知: observers receive a {@link NotifyCmd} telling what changed.
 */
public class GroupEvent extends Observable {

    private static final GroupEvent instance = new GroupEvent();

    public static GroupEvent getInstance() {
        return instance;
    }

    public static class NotifyCmd {
        public int type;
        public Object data;
    }
}
