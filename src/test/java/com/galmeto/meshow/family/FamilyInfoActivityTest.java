package com.galmeto.meshow.family;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.stubserver.StubServer;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyInfoActivityTest {

    @Test
    public void familyInfoListsTheFamilysRooms() {
        StubServer.start();
        // the app's start measures the screen, by which the grid sizes the rooms' posters
        Robolectric.buildActivity(Loading.class).create();
        Intent intent = new Intent().putExtra("familyId", 11);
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
