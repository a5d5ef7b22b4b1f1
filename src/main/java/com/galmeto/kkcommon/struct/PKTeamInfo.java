package com.galmeto.kkcommon.struct;

/** One side of a PK: its actor and the gift that counts for it (0: none). */
public class PKTeamInfo {
    public long userId;
    public long pkGiftId;
}
