/*
 * Shows a previous-period ranking chosen by the rank_type extra. The value 12 gives an hourly list
 * with a header and HourRankAdapter, and any other value gives a weekly gift list through
 * GiftAdapter in single-avatar mode. RankListView loads the data and is released when the activity
 * is destroyed.
 */
package com.galmeto.meshow.main.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.rank.HourRankAdapter;

public class PreRankActivity extends BaseActivity {

	private RankListView rankList;

	private void initViews() {
		// A missing extra counts as 12.
		int type = getIntent().getIntExtra("rank_type", 12);
		ListView listView = (ListView) findViewById(R.id.viewpage_list);
		rankList = new RankListView(this);
		findViewById(R.id.kk_hot_text).setVisibility(View.GONE);
		findViewById(R.id.cursor).setVisibility(View.GONE);
		View header;
		if (type == 12) {
			initTitleBar(getString(R.string.rank_pre_hour_tip));
			// Inflated without a parent, with its tab and pre sections hidden and 15 dp of top
			// padding.
			header = LayoutInflater.from(this).inflate(R.layout.kk_rank_list_header, null, false);
			header.findViewById(R.id.tab_layout).setVisibility(View.GONE);
			header.findViewById(R.id.pre_layout).setVisibility(View.GONE);
			header.setPadding(0, Util.dip2px(15.0F), 0, 0);
			// The header is added before setAdapter, as ListView requires on older Android
			// releases.
			listView.addHeaderView(header);
			HourRankAdapter adapter = new HourRankAdapter(this, -1, false);
			listView.setAdapter(adapter);
			rankList.setRankType(type, -1);
			rankList.bindViews(findViewById(R.id.kk_rank_parentview), header, null, adapter, null, null);
		} else {
			initTitleBar(getString(R.string.rank_pre_week_tip));
			// rankType 1 makes each gift row show only its top user.
			GiftAdapter adapter = new GiftAdapter(this, 1);
			listView.setAdapter(adapter);
			rankList.setRankType(type, 1);
			rankList.bindViews(findViewById(R.id.kk_rank_parentview), null, adapter, null, null, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views, and load runs only after the
		// adapters are bound.
		setContentView(R.layout.kk_rank_list);
		initViews();
		rankList.load();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null if onCreate did not reach initViews.
		if (rankList != null)
			rankList.release();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
