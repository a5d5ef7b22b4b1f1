package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomAnimationSetTest {

    @Test
    public void systemFilterSwitchIsKeptAndShownAgain() {
        RoomAnimationSet screen = Robolectric.buildActivity(RoomAnimationSet.class).setup().get();
        SwitchButton systemFilter = screen.findViewById(R.id.system_filter);
        assertEquals(View.GONE, screen.findViewById(R.id.system_half_filter_ly).getVisibility());

        systemFilter.performClick();
        assertEquals(1, MeshowSetting.getInstance().getMsgFilterLevel());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.system_half_filter_ly).getVisibility());
        ((SwitchButton) screen.findViewById(R.id.system_half_filter)).performClick();
        assertEquals(2, MeshowSetting.getInstance().getMsgFilterLevel());

        RoomAnimationSet again = Robolectric.buildActivity(RoomAnimationSet.class).setup().get();
        assertTrue(((SwitchButton) again.findViewById(R.id.system_filter)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.system_half_filter)).isChecked());
    }
}
