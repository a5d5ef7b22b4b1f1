package com.galmeto.meshow.main.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galmeto.stubserver.StubServer;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsNameMoneyAndEntriesAndOpensSettings() {
        StubServer.start();
        MeshowSetting setting = MeshowSetting.getInstance();
        setting.setUserId(10000001);
        setting.setVisitor(false);
        setting.setUserProfile(new UserProfile(10000001, "Alice"));
        setting.setMoney(1200);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_me).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("Alice", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("Money: 1200", ((TextView) activity.findViewById(R.id.me_money)).getText().toString());
        assertEquals(activity.getString(R.string.kk_me_apply_actor),
                ((TextView) activity.findViewById(R.id.isActor)).getText().toString());

        activity.findViewById(R.id.me_set_panel).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }
}
