package com.galmeto.kkcommon.struct;

/** A welfare lottery started in the room: its id, the prize and the seconds left. */
public class WelfareLotteryInfo {
    public long lotteryId;
    public String prizeName;
    public long leftTime;
}
