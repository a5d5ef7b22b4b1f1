/*
 * Robolectric test that logs user 10000001 in, opens the Me tab and follows the family panel to
 * FamilyInfoActivity. It checks the family's room row, the taps on its rooms and the header
 * details against the stub server's data. Finally it opens FamilyAdmin from the header and checks
 * its list of managers. The fixed screen qualifier gives the list's views real sizes, which
 * MainTestSupport.touch requires.
 */
package com.galmeto.meshow.family;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FamilyInfoActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aMembersFamilyEntryOpensHerFamilysDetailsAndRooms() throws Exception {
        MainTestSupport.login(10000001);
        MainActivity main = MainTestSupport.openMeTab();
        assertEquals("Morning Choir", ((TextView) main.findViewById(R.id.family_name)).getText().toString());
        main.findViewById(R.id.family_panel).performClick();
        // The panel click starts the activity at once, so the intent is read without waiting.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), intent.getComponent().getClassName());

        FamilyInfoActivity activity = Robolectric.buildActivity(FamilyInfoActivity.class, intent).setup().get();
        FamilyInfoAdapter adapter = activity.getAdapter();
        // four fixed rows, then one row of three rooms, and no "load more" row: all rooms came
        waitFor(() -> adapter.getCount() == 5);
        ListView list = activity.findViewById(R.id.family_list);
        // Position 4 is the row of rooms; its three slots are roomitem4_1 to roomitem4_3, and each
        // slot shows its member count in room_mem_count.
        View row = adapter.getView(4, null, list);
        assertEquals("320", ((TextView) row.findViewById(R.id.roomitem4_1).findViewById(R.id.room_mem_count)).getText().toString());
        assertEquals("150", ((TextView) row.findViewById(R.id.roomitem4_2).findViewById(R.id.room_mem_count)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.roomitem4_3).getVisibility());
        // the resting actor's room (the third) opens his space, a live one the room
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        View shownRow = list.getChildAt(4 - list.getFirstVisiblePosition());
        // touch sends real down and up events through the window, so the list handles the tap as
        // it would a finger's.
        MainTestSupport.touch(shownRow.findViewById(R.id.roomitem4_3));
        assertEquals(Util.ACTION_USER_SPACE, MainTestSupport.nextStarted(activity).getAction());
        MainTestSupport.touch(shownRow.findViewById(R.id.roomitem4_1));
        // The live room's tap carries a roomId of 1001; the default of 0 would show up if the
        // extra were missing.
        assertEquals(1001, MainTestSupport.nextStarted(activity).getLongExtra("roomId", 0));

        // the header: the family's details and its managers (the leader and two deputies)
        waitFor(() -> "Morning Choir".contentEquals(text(activity, R.id.family_name_text)));
        assertEquals("Actors: 3", text(activity, R.id.actor_num));
        assertEquals("Members: 1", text(activity, R.id.mem_num));
        assertEquals("We sing every Sunday at nine.", text(activity, R.id.family_notice));
        // With two deputies, the second deputy slot is shown and the third is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.head_deputy2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.head_deputy3).getVisibility());
        activity.findViewById(R.id.family_admin).performClick();
        Intent admin = shadowOf(activity).getNextStartedActivity();
        FamilyAdmin adminPage = Robolectric.buildActivity(FamilyAdmin.class, admin).setup().get();
        // FamilyAdmin is built from the intent the header started, and it lists the leader and the
        // deputies on two lines.
        assertEquals("Leader: Rosa\nDeputies: Lily, Tom", text(adminPage, R.id.content_text));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
