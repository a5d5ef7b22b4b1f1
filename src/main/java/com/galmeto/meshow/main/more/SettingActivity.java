/*
 * Shows the settings layout and opens RoomAnimationSet from its room-animation row; back finishes
 * it.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;

/**
 * The settings screen of the Me tab: its rows open the room-effect settings.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as ActivityListActivity, which hides this row instead.
        setContentView(R.layout.kk_setting_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_setting_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        findViewById(R.id.setting_room_anim).setOnClickListener(v ->
                startActivity(new Intent(this, RoomAnimationSet.class)));
    }
}
