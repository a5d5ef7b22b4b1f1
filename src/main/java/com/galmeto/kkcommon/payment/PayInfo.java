package com.galmeto.kkcommon.payment;

import com.galmeto.kkcommon.struct.ActivityInfo;

import java.util.ArrayList;

/**
 * The recharge screen's data: its payment methods, the largest amount (yuan) and its banners.
 */
public class PayInfo {
    private ArrayList<Payment> payments;
    private int maxMoney;
    private ArrayList<ActivityInfo> activities;

    public ArrayList<Payment> getPayments() {
        return payments;
    }

    public int getMaxMoney() {
        return maxMoney;
    }

    public ArrayList<ActivityInfo> getActivities() {
        return activities;
    }
}
