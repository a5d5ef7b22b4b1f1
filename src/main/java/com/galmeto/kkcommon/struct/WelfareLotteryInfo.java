package com.galmeto.kkcommon.struct;

/** A welfare lottery started in the room: its id, the show it belongs to, the prize and the seconds left. */
public class WelfareLotteryInfo {
    public long lotteryId;
    public long showId;
    public String prizeName;
    public long leftTime;
}
