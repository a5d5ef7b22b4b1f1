package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Max enters Lily's date room, plain or hosted, the way Util.enterRoom opens it: its room manager shows the seats. */
@RunWith(RobolectricTestRunner.class)
public class DateVertFragmentTest {

    private static final long LILY = 10000001;
    private static final long MAX = 10000002;

    @After
    public void leave() {
        SocketManager.disconnect();
    }

    private static MeshowRoomActivity enterLilysRoom(int roomSource) throws Exception {
        StubServer.start();
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        app.init(app);
        CommonSetting.getInstance().setUserId(MAX);
        CommonSetting.getInstance().setToken(CoreApi.login(MAX));
        Intent intent = Util.getRoomIntent(app, LILY, LILY, roomSource, 0, null);
        return Robolectric.buildActivity(MeshowRoomActivity.class, intent).setup().get();
    }

    private static GridView awaitSeats(MeshowRoomActivity room) throws Exception {
        GridView seats = room.findViewById(R.id.grid_view);
        for (int i = 0; i < 500 && seats.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seats;
    }

    @Test
    public void enteringADateRoomShowsItsSeats() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(KKType.RoomSourceType.DATE);

        DateVertFragment fragment = (DateVertFragment) room.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(fragment.getRoomManager());
        assertEquals(8, awaitSeats(room).getAdapter().getCount());
        assertEquals(8, fragment.getRoomManager().getModel().getSeats().size());
    }

    @Test
    public void enteringAHostedDateRoomShowsItsHostAndSeats() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(KKType.RoomSourceType.DATE_HOST);

        DateHostVertFragment fragment = (DateHostVertFragment) room.getSupportFragmentManager().getFragments().get(0);
        assertEquals(8, awaitSeats(room).getAdapter().getCount());
        assertEquals(9, fragment.getRoomManager().getHostModel().getAllSeats().size());
    }
}
