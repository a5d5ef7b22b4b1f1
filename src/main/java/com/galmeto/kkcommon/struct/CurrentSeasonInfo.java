package com.galmeto.kkcommon.struct;

/**
 * The PK season now running: its name, end time and whether it has ended.
 */
public class CurrentSeasonInfo {
    public String seasonName;
    public long endTime;
    public int seasonEnd;

    public boolean isSeasonEnd() {
        return seasonEnd == 1;
    }
}
