package com.galmeto.kkcommon.struct;

/** A welfare lottery started in the room: its id and the prize. */
public class WelfareLotteryInfo {
    public long lotteryId;
    public String prizeName;
}
