package com.galmeto.kkcommon.shop;

/**
 * The VIP kinds a user can hold: 100001 (normal) and 100004 (super).
 */
public class Vip {
    public static final int NORMAL_VIP = 100001;
    public static final int SUPER_VIP = 100004;

    public static boolean isVip(int vip) {
        return vip == NORMAL_VIP || vip == SUPER_VIP;
    }
}
