package com.galmeto.statistics;

import static com.galmeto.meshow.main.MainTestSupport.nextStarted;
import static com.galmeto.meshow.main.MainTestSupport.openHome;
import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.stubserver.StatsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Statistics as the app runs them: on by the manifest, the server's permission asked for at the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatisticsFromStartTest {

    @Test
    public void aTapInARoomIsUploadedWhenTheAppStartsAgain() throws Exception {
        HomeFragment home = openHome(10000002);
        ListView rooms = home.getView().findViewById(R.id.room_list);
        touch(rooms.getChildAt(0));
        ActivityController<MeshowRoomActivity> room = Robolectric.buildActivity(MeshowRoomActivity.class,
                nextStarted(home.getActivity())).setup();
        // the owner's avatar, tracked as page 300, action 30007
        touch(room.get().findViewById(R.id.wav_layout));
        room.pause().stop().destroy();
        SocketManager.disconnect();
        assertTrue(StatsApi.lines().stream().noneMatch(line -> line.contains("|300||30007|")));

        // the start's pause uploads what was stored
        Robolectric.buildActivity(Loading.class).setup().pause();
        waitFor(() -> StatsApi.lines().stream().anyMatch(line -> line.contains("|300||30007|")));
    }
}
