/*
 * Holds a rank type and a time type, then on load requests that rank and hands the result to the
 * adapter that fits it. For the hour rank, the first entry's top users go to the hour adapter; for
 * any other type, each rank becomes a gift row. bindViews must come before load for the adapters
 * to be set, and release makes any reply that arrives afterwards return without touching them.
 */
package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.view.View;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.rank.HourRankAdapter;
import com.galmeto.meshow.room.sns.req.GetRankListReq;
import com.galmeto.meshow.struct.GiftRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a rank list into the adapter bound to it: the hour rank (type 12) or the gift rank.
 */
public class RankListView {
    private static final int HOUR_RANK = 12;

    private Activity activity;
    private int rankType;
    private int timeType;
    private View parentView;
    private GiftAdapter giftAdapter;
    private HourRankAdapter hourAdapter;

    public RankListView(Activity activity) {
        this.activity = activity;
    }

    public void setRankType(int rankType, int timeType) {
        this.rankType = rankType;
        this.timeType = timeType;
    }

    /** The views and adapters the list fills; the ones a rank type does not use are null. */
    public void bindViews(View parentView, View header, GiftAdapter giftAdapter, HourRankAdapter hourAdapter,
                          PopAdapter popAdapter, View emptyView) {
        this.parentView = parentView;
        this.giftAdapter = giftAdapter;
        this.hourAdapter = hourAdapter;
    }

    public void load() {
        HttpTaskManager.getInstance().addTask(new GetRankListReq(activity, rankType, timeType, parser -> {
            // release sets activity to null, so a reply that arrives after it is dropped.
            if (activity == null) return;
            List<GiftRankInfo> ranks = parser.isSuccess() ? parser.getValue() : null;
            if (rankType == HOUR_RANK) {
                // Only the first rank's users are shown; an empty or failed result leaves the hour
                // list as it was.
                if (hourAdapter != null && ranks != null && !ranks.isEmpty()) hourAdapter.setRooms(ranks.get(0).topUsers);
            } else if (giftAdapter != null) {
                List<GiftRankItemT> rows = null;
                if (ranks != null) {
                    rows = new ArrayList<>();
                    for (GiftRankInfo rank : ranks) rows.add(new GiftRankItemT(0, rank));
                }
                // On failure rows stays null and is passed on as is, while a successful empty
                // result gives an empty list.
                giftAdapter.setData(rows);
            }
        }));
    }

    public void release() {
        if (giftAdapter != null) giftAdapter.onActivityDestroy();
        activity = null;
    }
}
