package com.galmeto.compservice.matchgame.bean;

/** The state of the room's match game, as the room socket reports it. */
public class MatchGameStateBean {
    public static final int STATE_IDLE = 0;
    public static final int STATE_MATCHING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_END = 3;

    public int state;
    public long gameId;
}
