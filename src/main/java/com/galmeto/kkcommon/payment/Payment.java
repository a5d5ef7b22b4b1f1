package com.galmeto.kkcommon.payment;

/**
 * A payment method of the recharge screen: its type (2 Alipay, 22 WeChat, ...), its name, a reward
 * tip, the most it takes at once (yuan) and the coins one yuan buys.
 */
public class Payment {
    public int type;
    public String name;
    public String tip;
    public int maxAmount;
    public double rate;
}
