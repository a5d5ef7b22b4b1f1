package com.galmeto.meshow.room;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.util.Util;

/** The gift-win (lucky gift) results of the room. */
public class GiftWinManager {

    /** The sum of one user's wins on one gift. */
    public static class GiftWinTotal {
        public String nickname;
        public int giftId;
        /** All that the user won on the gift. */
        public long winMoney;
    }

    /** One win of the user to show: how many times the gift hit and what it won. */
    public static class GiftWinBuilder {
        public int giftId;
        public int hitTimes;
        public long winMoney;

        public static GiftWinBuilder from(GiftWinParser parser) {
            GiftWinBuilder win = new GiftWinBuilder();
            win.giftId = parser.giftId;
            win.hitTimes = parser.hitTimes;
            win.winMoney = parser.getWinMoney();
            return win;
        }
    }

    /** Tells the user of his own win; may be called on any thread. */
    public void show(GiftWinBuilder win) {
        new Handler(Looper.getMainLooper()).post(() ->
                Util.showToast(ResourceUtil.getString(R.string.kk_gift_win_self, win.winMoney, win.hitTimes)));
    }
}
