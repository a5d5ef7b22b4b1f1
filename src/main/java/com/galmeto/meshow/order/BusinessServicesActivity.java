package com.galmeto.meshow.order;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;

/**
 * The user's business services (opened from the Me tab).
 */
public class BusinessServicesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_business_service_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
    }
}
