package com.galmeto.kkcommon.struct;

/** A PK (a contest between two actors' rooms): its two teams. */
public class PKInfo {
    public PKTeamInfo teamA;
    public PKTeamInfo teamB;
}
