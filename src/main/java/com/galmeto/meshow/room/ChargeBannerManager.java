package com.galmeto.meshow.room;

import com.galmeto.kkcommon.struct.ActivityInfo;

/**
 * Holds the recharge banner that goes first on the hot tab while a recharge offer runs.
 */
public class ChargeBannerManager {
    private static ActivityInfo chargeBanner;

    /** The banner, or null while no offer runs. */
    public static ActivityInfo getChargeBanner() {
        return chargeBanner;
    }

    public static void setChargeBanner(ActivityInfo banner) {
        chargeBanner = banner;
    }
}
