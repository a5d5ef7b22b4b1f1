/*
 * Builds a popup with one check box for the filter switch and a radio group whose two buttons
 * carry ids 1 and 2, the same numbers as the levels, so the checked id reads straight back as the
 * level. Both widgets' change listeners lead to onChanged, which writes the state to MeshowSetting
 * and then calls the listener. setFilter drives the same widgets under the binding flag, so
 * showing a stored state writes nothing back. The level buttons are enabled only while the switch
 * is on.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

/**
 * The room's message filter, from the bottom bar: on or off, and how it treats the system messages
 * (level 1 hides them, 2 shows at most the remote config's count in each of its intervals). Each
 * change is saved with its time and handed to the listener.
 */
public class VertBottomMsgFilterPop extends android.widget.PopupWindow {

    public interface OnFilterChangeListener {
        /**
         * isOn and level are the values just saved; level is always 1 or 2.
         */
        void onFilterChanged(boolean isOn, int level);
    }

    private final CheckBox filterSwitch;
    private final RadioGroup levelGroup;
    private final OnFilterChangeListener listener;
    /**
     * True only inside setFilter; onChanged returns at once while it is set, because setChecked
     * and check fire the widgets' listeners just as a tap does.
     */
    private boolean binding;

    public VertBottomMsgFilterPop(Context context, OnFilterChangeListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = Util.dip2px(context, 12);
        content.setPadding(padding, padding, padding, padding);
        filterSwitch = new CheckBox(context);
        filterSwitch.setText(R.string.kk_msg_filter_on);
        content.addView(filterSwitch);
        levelGroup = new RadioGroup(context);
        RadioButton all = new RadioButton(context);
        all.setId(1);
        all.setText(R.string.kk_msg_filter_all);
        levelGroup.addView(all);
        RadioButton some = new RadioButton(context);
        some.setId(2);
        // The counts are read from the remote config once, when the popup is built, so a later
        // config change does not reach this text.
        some.setText(context.getString(R.string.kk_room_msg_filter_system_ht,
                AppConfig.getInstance().getConfig().getMsgCountPerInterval(), AppConfig.getInstance().getConfig().getMsgFilterInterval()));
        levelGroup.addView(some);
        content.addView(levelGroup);
        // Turning the switch off greys the levels but keeps their checked button, so turning it
        // back on restores the earlier level.
        filterSwitch.setOnCheckedChangeListener((button, checked) -> {
            setLevelsEnabled(checked);
            onChanged();
        });
        levelGroup.setOnCheckedChangeListener((group, checkedId) -> onChanged());
        setContentView(content);
        // The transparent background, outside touch and focus together let a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Shows a filter state without saving it. */
    public void setFilter(boolean isOn, int level) {
        binding = true;
        filterSwitch.setChecked(isOn);
        // Any level other than 2, such as 0 or -1, shows as level 1.
        levelGroup.check(level == 2 ? 2 : 1);
        setLevelsEnabled(isOn);
        binding = false;
    }

    private void setLevelsEnabled(boolean enabled) {
        levelGroup.setEnabled(enabled);
        for (int i = 0; i < levelGroup.getChildCount(); i++) {
            levelGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    private void onChanged() {
        if (binding) {
            return;
        }
        boolean isOn = filterSwitch.isChecked();
        // With no button checked the id is -1 and the level falls to 1; id 2 gives level 2.
        int level = levelGroup.getCheckedRadioButtonId() == 2 ? 2 : 1;
        // All three values are written on every change, whichever widget changed, so the saved
        // time is that of the latest change.
        MeshowSetting.getInstance().setMsgFilterOn(isOn);
        MeshowSetting.getInstance().setMsgFilterLevel(level);
        MeshowSetting.getInstance().setMsgFilterTime(System.currentTimeMillis());
        if (listener != null) {
            listener.onFilterChanged(isOn, level);
        }
    }
}
