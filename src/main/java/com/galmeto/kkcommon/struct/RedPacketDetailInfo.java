package com.galmeto.kkcommon.struct;

/** A red packet's details: who sent it and who took how much. */
public class RedPacketDetailInfo {
}
