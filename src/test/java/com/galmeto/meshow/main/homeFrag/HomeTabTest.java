package com.galmeto.meshow.main.homeFrag;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.stubserver.StubServer;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.homeFrag.v.ChannelFragment;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void hotTabListsHotRoomsAndBannersAndChannelTabListsItsRooms() {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        waitFor(() -> home.getCurrentChannel() instanceof HotFragment
                && ((HotFragment) home.getCurrentChannel()).getRooms().size() == 4
                && ((LinearLayout) home.getView().findViewById(R.id.banner_layout)).getChildCount() == 2);
        ListView rooms = home.getView().findViewById(R.id.room_list);
        // live rooms only, the most watched first
        assertEquals("Morning songs", rooms.getAdapter().getItem(0));
        assertEquals("Guitar corner", rooms.getAdapter().getItem(3));
        LinearLayout banners = home.getView().findViewById(R.id.banner_layout);
        assertEquals("New stars of the week", ((TextView) banners.getChildAt(0)).getText().toString());

        // the tabs: the two defaults, then the server's channels by clicks (none yet: server order)
        LinearLayout tabs = home.getView().findViewById(R.id.home_tabs);
        assertEquals("Singing", ((TextView) tabs.getChildAt(3)).getText().toString());
        tabs.getChildAt(3).performClick();
        waitFor(() -> home.getCurrentChannel() != null && !(home.getCurrentChannel() instanceof HotFragment)
                && ((ChannelFragment) home.getCurrentChannel()).getRooms().size() == 2);
        ListView channelRooms = home.getCurrentChannel().getView().findViewById(R.id.room_list);
        assertEquals("Morning songs", channelRooms.getAdapter().getItem(0));
        assertEquals("Guitar corner", channelRooms.getAdapter().getItem(1));
    }
}
