/*
 * Holds a family's details in private fields with getters only, and the class itself sets none of
 * them. Without an assignment the ints stay 0 and the strings null. Serializable lets a whole
 * instance be passed in one piece, for example in an Intent extra.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

/**
 * A family's details: name, poster, counts, notice, medal title and its places in the family ranks.
 */
public class FamilySpecificInfo implements Serializable {
    private int familyId;
    private String familyName;
    private String familyPoster222;
    private int actorCount;
    private int memberCount;
    /** When the family was made, in ms, as a string. */
    private String createTime;
    private String familyNotice;
    private String medalTitle;
    /**
     * The six rank fields each hold the family's place in one of the family ranks. Nothing in the
     * class turns them into text or checks their range.
     */
    private int consumeRank;
    private int medalRank;
    private int popularityRank;
    private int totalLiveRank;
    private int crownCountRank;
    private int diamondCountRank;

    public int getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyPoster222() {
        return familyPoster222;
    }

    public int getActorCount() {
        return actorCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFamilyNotice() {
        return familyNotice;
    }

    public String getMedalTitle() {
        return medalTitle;
    }

    public int getConsumeRank() {
        return consumeRank;
    }

    public int getMedalRank() {
        return medalRank;
    }

    public int getPopularityRank() {
        return popularityRank;
    }

    public int getTotalLiveRank() {
        return totalLiveRank;
    }

    public int getCrownCountRank() {
        return crownCountRank;
    }

    public int getDiamondCountRank() {
        return diamondCountRank;
    }
}
