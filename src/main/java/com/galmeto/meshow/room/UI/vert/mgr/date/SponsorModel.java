package com.galmeto.meshow.room.UI.vert.mgr.date;

import java.util.HashMap;
import java.util.Map;

/**
 * The sponsors of a date room's seats (who paid for a guest's seat), kept for the room the user
 * is in; cleared when he leaves it.
 */
public class SponsorModel {

    private static final Map<Long, Long> SPONSOR_BY_USER = new HashMap<>();

    public static synchronized void reset() {
        SPONSOR_BY_USER.clear();
    }
}
