package com.galmeto.meshow.main.me;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;

/**
 * A user's space (Util.openUserSpace): the user's id, and whether the user is an actor.
 */
public class UserSpaceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_user_space_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        long userId = getIntent().getLongExtra("userId", 0);
        boolean isActor = getIntent().getBooleanExtra("isActor", false);
        ((TextView) findViewById(R.id.content_text)).setText(getString(
                isActor ? R.string.kk_user_space_actor : R.string.kk_user_space_user, String.valueOf(userId)));
    }
}
