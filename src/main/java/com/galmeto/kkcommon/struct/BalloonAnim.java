package com.galmeto.kkcommon.struct;

/** One balloon the room flies: the gift it carries, how many and the image it shows. */
public class BalloonAnim {
    public int giftId;
    public int count;
    public String imageUrl;
}
