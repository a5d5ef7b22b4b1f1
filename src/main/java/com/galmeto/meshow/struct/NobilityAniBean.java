package com.galmeto.meshow.struct;

/** A nobility animation: the user who got the title and the nobility level. */
public class NobilityAniBean {
    public long userId;
    public String nickname;
    public int nobilityLevel;
}
