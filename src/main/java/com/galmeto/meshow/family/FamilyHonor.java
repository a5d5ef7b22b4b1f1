/*
 * Fills one format string with six rank extras, read from the intent in a fixed order. A missing
 * extra shows as 0.
 */
package com.galmeto.meshow.family;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;

/**
 * A family's places in the family ranks (extras such as "consumeRank").
 */
public class FamilyHonor extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_family_honor_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.content_text)).setText(getString(R.string.kk_family_honor_ranks,
                intent.getIntExtra("consumeRank", 0), intent.getIntExtra("medalRank", 0),
                intent.getIntExtra("popularityRank", 0), intent.getIntExtra("totalLiveRank", 0),
                intent.getIntExtra("crownCountRank", 0), intent.getIntExtra("diamondCountRank", 0)));
    }
}
