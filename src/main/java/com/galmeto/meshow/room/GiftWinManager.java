package com.galmeto.meshow.room;

/** The gift-win (lucky gift) results of the room. */
public class GiftWinManager {

    /** The sum of one user's wins on one gift. */
    public static class GiftWinTotal {
    }
}
