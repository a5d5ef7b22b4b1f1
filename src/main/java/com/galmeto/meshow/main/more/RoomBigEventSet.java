/*
 * Binds one switch to MeshowSetting's big-event flag: the switch starts from the stored value, and
 * each toggle writes the new value straight back with no confirm step.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;

/**
 * The room big-event settings: whether the rooms show the big-event notices.
 */
public class RoomBigEventSet extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_setting_big_event);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_big_event_setting);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        SwitchButton bigEventSwitch = findViewById(R.id.big_event_switch);
        // Set before the listener is attached, so showing the stored value does not write it back.
        bigEventSwitch.setChecked(MeshowSetting.getInstance().isBigEventOn());
        bigEventSwitch.setOnCheckedChangeListener((button, isChecked) -> MeshowSetting.getInstance().setBigEventOn(isChecked));
    }
}
