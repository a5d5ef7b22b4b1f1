package com.galmeto.kkcommon.struct;

/** A red packet's details: who sent it and who took how much. */
public class RedPacketDetailInfo {
    public long redPacketId;
    public String sendName;
    /** The red packet's amount, and how much of it this user took. */
    public long amount;
    public long myAmount;
}
