package com.galmeto.meshow.family;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;

/**
 * A family's management (the "list" extra of FamilyMemberInfo).
 */
public class FamilyAdmin extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_family_admin_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
    }
}
