package com.galmeto.meshow.payee.iamactor;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.util.MeshowUtil;

/**
 * The application to become an actor (opened from the Me tab), whose button sends it. It also handles
 * MeshowUtil.ACTION_START_LIVE: an actor goes on to his own room in the mode given, anyone else applies here.
 */
public class IamActorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MeshowUtil.ACTION_START_LIVE.equals(getIntent().getAction()) && CommonSetting.getInstance().isActor()) {
            long userId = CommonSetting.getInstance().getUserId();
            Util.enterRoom(this, userId, userId, getIntent().getIntExtra("roomMode", 0), 0, null);
            finish();
            return;
        }
        setContentView(R.layout.kk_iam_actor_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_iam_actor_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        findViewById(R.id.send_application).setOnClickListener(v -> ApplyLiveHelper.getInstance().apply(() -> {
            Util.showToast(this, R.string.kk_me_apply_reviewing);
            finish();
        }));
    }
}
