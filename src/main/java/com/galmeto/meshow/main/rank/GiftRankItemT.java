package com.galmeto.meshow.main.rank;

/**
 * A row of the gift rank list: its type (0 a gift) and the gift's rank (GiftRankInfo).
 */
public class GiftRankItemT {
    public int type;
    public Object data;

    public GiftRankItemT(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
