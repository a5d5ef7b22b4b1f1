package com.galmeto.kkcommon.struct;

/** One balloon the room flies: how many and the image it shows. */
public class BalloonAnim {
    public int count;
    public String imageUrl;
}
