package com.galmeto.meshow.struct;

/** An expression rain: the emoticon image that falls over the room and for how many seconds. */
public class ExpressionRainBean {
    public String imageUrl;
    public int duration;

    @Override
    public String toString() {
        return "ExpressionRainBean{imageUrl=" + imageUrl + ", duration=" + duration + "}";
    }
}
