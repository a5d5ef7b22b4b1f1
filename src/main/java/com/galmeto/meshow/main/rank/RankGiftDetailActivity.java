/*
 * Reads a GiftRankInfo from the intent, titles the screen with the gift's name and lists the
 * gift's top users as numbered text rows.
 */
package com.galmeto.meshow.main.rank;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.struct.GiftRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank of one gift (the "GiftRankInfo" extra): the users who sent the most of it, the most
 * first, with the amount each sent.
 */
public class RankGiftDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_rank_gift_detail);
        GiftRankInfo rankInfo = (GiftRankInfo) getIntent().getSerializableExtra("GiftRankInfo");
        // A missing extra gives an empty title and an empty list, because the loop below is
        // skipped.
        initTitleBar(rankInfo == null ? "" : rankInfo.giftName);
        List<String> rows = new ArrayList<>();
        if (rankInfo != null) {
            for (int i = 0; i < rankInfo.topUsers.size(); i++) {
                RoomNode user = rankInfo.topUsers.get(i);
                // The rank is the index plus one, so the first user shows as "1. " followed by the
                // room name, two spaces and the formatted amount.
                rows.add((i + 1) + ". " + user.roomName + "  " + getString(R.string.rank_sun_num, String.valueOf(user.amount)));
            }
        }
        ((ListView) findViewById(R.id.rank_user_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
