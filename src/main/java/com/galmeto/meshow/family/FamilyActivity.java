package com.galmeto.meshow.family;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;

/**
 * The families screen, opened from the Me tab by a user who has not joined a family.
 */
public class FamilyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_family_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
    }
}
