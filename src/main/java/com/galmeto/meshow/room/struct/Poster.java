package com.galmeto.meshow.room.struct;

/**
 * A poster (cover picture) an actor handed in: state 1 under review, 2 accepted, 3 rejected.
 */
public class Poster {
    public String url;
    public int state;
}
