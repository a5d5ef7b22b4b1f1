package com.galmeto.meshow.room.struct;

import java.util.List;

/** The movies the room's users ordered, most ordered first, and how many this user ordered. */
public class MovieOrderList {
    public long serverTime;
    public int myOrderCount;
    public List<MovieOrder> orderList;

    /** One movie ordered in the room: its name, how often, and who ordered it first. */
    public static class MovieOrder {
        public String movieName;
        public int count;
        public String nickname;
    }
}
