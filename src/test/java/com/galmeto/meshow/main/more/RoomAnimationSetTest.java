/*
 * Robolectric tests of the room settings screen. One test checks that the two system message
 * filter switches write the filter level into MeshowSetting, and that a newly built screen shows
 * both switches checked. The other test edits the room title through its input dialog and checks
 * the new title after a second start. It reaches the screen the way a user does, through
 * openRoomSettings, building each screen from nextStarted of the one before.
 */
package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.MainTestSupport.nextStarted;
import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoomAnimationSetTest {

    @Test
    public void systemFilterSwitchIsKeptAndShownAgain() {
        RoomAnimationSet screen = Robolectric.buildActivity(RoomAnimationSet.class).setup().get();
        SwitchButton systemFilter = screen.findViewById(R.id.system_filter);
        // Before any click the half filter row is hidden, so turning on the system filter is what
        // reveals it.
        assertEquals(View.GONE, screen.findViewById(R.id.system_half_filter_ly).getVisibility());

        systemFilter.performClick();
        // One click on the system filter gives level 1, and the half filter click below raises it
        // to 2, so the two switches map to levels 1 and 2.
        assertEquals(1, MeshowSetting.getInstance().getMsgFilterLevel());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.system_half_filter_ly).getVisibility());
        ((SwitchButton) screen.findViewById(R.id.system_half_filter)).performClick();
        assertEquals(2, MeshowSetting.getInstance().getMsgFilterLevel());

        // A second activity instance can only show both switches checked if level 2 was kept in
        // MeshowSetting, not in the first screen.
        RoomAnimationSet again = Robolectric.buildActivity(RoomAnimationSet.class).setup().get();
        assertTrue(((SwitchButton) again.findViewById(R.id.system_filter)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.system_half_filter)).isChecked());
    }

    /** Rosa's room title, saved in Settings, is what her room's title row shows after a restart. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRoomTitleSavedInSettingsIsShownAfterARestart() throws Exception {
        // User 1001 is logged in first so that the title row has a saved title to show.
        MainTestSupport.login(1001);
        RoomAnimationSet screen = openRoomSettings();
        TextView title = screen.findViewById(R.id.tv_live_title);
        assertEquals("Rosa's room", title.getText().toString());
        touch(screen.findViewById(R.id.rl_live_title));
        // The tap on the title row opens an input dialog, and the latest dialog is taken to be
        // that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.galmeto.bangim.R.id.edt_input)).setText("Rosa sings at 9");
        touch(dialog.findViewById(com.galmeto.bangim.R.id.positive_button));
        // The title row changes only after the positive button's save completes, so the test waits
        // instead of asserting at once.
        waitFor(() -> "Rosa sings at 9".contentEquals(title.getText()));

        // the next start logs her in again from Loading
        assertEquals("Rosa sings at 9", ((TextView) openRoomSettings().findViewById(R.id.tv_live_title)).getText().toString());
    }

    /** Starts the app from Loading and opens Me > Settings > room settings. */
    private static RoomAnimationSet openRoomSettings() {
        // Each step builds the next screen from nextStarted of the previous one, so the taps must
        // run in this order.
        MainActivity main = MainTestSupport.openMeTab();
        touch(main.findViewById(R.id.me_set_panel));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();
        touch(settings.findViewById(R.id.setting_room_anim));
        return Robolectric.buildActivity(RoomAnimationSet.class, nextStarted(settings)).setup().get();
    }
}
