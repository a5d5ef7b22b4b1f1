package com.galmeto.meshow.struct;

/**
 * One offer of a guard: a period (in months) at its price, before and after the discount.
 */
public class GuardPriceInfo {
    private int period;
    private long price;
    private long nowPrice;

    public int getPeriod() {
        return period;
    }

    public long getPrice() {
        return price;
    }

    public long getNowPrice() {
        return nowPrice;
    }
}
