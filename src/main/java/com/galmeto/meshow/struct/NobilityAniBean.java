package com.galmeto.meshow.struct;

/** A nobility animation: the user who got the title, the nobility level and the animation's URL. */
public class NobilityAniBean {
    public long userId;
    public String nickname;
    public int nobilityLevel;
    public String animationUrl;
}
