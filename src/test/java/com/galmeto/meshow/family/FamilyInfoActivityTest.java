package com.galmeto.meshow.family;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyInfoActivityTest {

    @Test
    public void aMembersFamilyEntryOpensHerFamilysRooms() throws Exception {
        MainTestSupport.login(10000001);
        MainActivity main = MainTestSupport.openMeTab();
        assertEquals("Morning Choir", ((TextView) main.findViewById(R.id.family_name)).getText().toString());
        main.findViewById(R.id.family_panel).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), intent.getComponent().getClassName());

        FamilyInfoActivity activity = Robolectric.buildActivity(FamilyInfoActivity.class, intent).setup().get();
        FamilyInfoAdapter adapter = activity.getAdapter();
        // four fixed rows, then one row of three rooms, and no "load more" row: all rooms came
        waitFor(() -> adapter.getCount() == 5);
        ListView list = activity.findViewById(R.id.family_list);
        View row = adapter.getView(4, null, list);
        assertEquals("320", ((TextView) row.findViewById(R.id.roomitem4_1).findViewById(R.id.room_mem_count)).getText().toString());
        assertEquals("150", ((TextView) row.findViewById(R.id.roomitem4_2).findViewById(R.id.room_mem_count)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.roomitem4_3).getVisibility());
    }
}
