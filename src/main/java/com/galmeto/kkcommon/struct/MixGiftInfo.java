package com.galmeto.kkcommon.struct;

/** A mixed gift of the gift panel: its gift id and how many parts have been collected of how many. */
public class MixGiftInfo {
    public int giftId;
    public int count;
    public int total;
}
