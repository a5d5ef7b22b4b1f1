package com.galmeto.meshow.struct;

/** One gift won from a box: the gift, how many, and its level (above 0 plays an effect, above 1 also the animation view). */
public class BoxWinGiftItem {
    public long giftId;
    public int count;
    public int level;
}
