package com.galmeto.kkcommon.payment;

/**
 * A recharge package of the user; isRecive is 0 while he has not received it.
 */
public class UserPackageInfo {
    public long packageId;
    public int isRecive;
}
