/*
 * Reads a family id from the intent extra keyed by this class's full name and, once the request
 * succeeds, fills a PopAdapter list with the family's rooms; on failure the list stays empty.
 */
package com.galmeto.meshow.main.rank;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.sns.req.GetFamilyRankReq;

/**
 * The family ranks, opened from a family's information: the family's actors, the most suns first.
 */
public class FamilyRankList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_rank_gift_detail);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_family_rank_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        PopAdapter adapter = new PopAdapter(this);
        ((ListView) findViewById(R.id.rank_user_list)).setAdapter(adapter);
        // A missing extra gives family id 0, which is still sent in the request.
        int familyId = getIntent().getIntExtra("com.galmeto.meshow.main.rank.FamilyRankList.familyId", 0);
        HttpTaskManager.getInstance().addTask(new GetFamilyRankReq(this, familyId, parser -> {
            if (parser.isSuccess()) {
                adapter.setRooms(parser.getRoomList());
            }
        }));
    }
}
