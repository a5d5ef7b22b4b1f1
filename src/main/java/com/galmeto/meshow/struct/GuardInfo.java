package com.galmeto.meshow.struct;

import java.util.List;

/**
 * A guard the user can buy for an actor (bronze or silver), with its offers. A discount between 0
 * and 1 applies for remainDiscountDay more days.
 */
public class GuardInfo {
    private int guardId;
    private String guardName;
    public float discount;
    public int remainDiscountDay;
    private List<GuardPriceInfo> priceList;

    public int getGuardId() {
        return guardId;
    }

    public String getGuardName() {
        return guardName;
    }

    public List<GuardPriceInfo> getPriceList() {
        return priceList;
    }
}
