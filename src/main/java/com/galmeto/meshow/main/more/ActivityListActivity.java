/*
 * Shows a titled screen by reusing the settings layout with its room-animation row hidden; the
 * back button finishes it.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;

/**
 * The list of the app's activities (events), opened from the Me tab.
 */
public class ActivityListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_setting_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_activity_list_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        // The layout is shared with SettingActivity, so the room-animation row it opens there is
        // hidden here.
        findViewById(R.id.setting_room_anim).setVisibility(android.view.View.GONE);
    }
}
