package com.galmeto.meshow.payee.iamactor;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;

/**
 * The application to become an actor (opened from the Me tab).
 */
public class IamActorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_iam_actor_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
    }
}
