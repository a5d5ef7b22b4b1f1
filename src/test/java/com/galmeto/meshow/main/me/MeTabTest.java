package com.galmeto.meshow.main.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsTheLoggedInUsersNameLevelAndMoneyAndOpensSettings() throws Exception {
        MainTestSupport.login(10000001);
        MainActivity activity = MainTestSupport.openMeTab();

        assertEquals("Lily", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rich_or_actor_lv).getVisibility());
        assertEquals("Money: 5000", ((TextView) activity.findViewById(R.id.me_money)).getText().toString());
        assertEquals(activity.getString(R.string.kk_me_apply_actor),
                ((TextView) activity.findViewById(R.id.isActor)).getText().toString());

        activity.findViewById(R.id.me_set_panel).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }
}
