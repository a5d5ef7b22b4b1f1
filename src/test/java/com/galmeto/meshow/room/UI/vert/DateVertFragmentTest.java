/*
 * Robolectric tests that sign in as one user, open a room activity from the intent
 * Util.getRoomIntent builds, and drive its seat grid. The waits poll up to 500 times, sleeping 10
 * ms and idling the main looper each round, so server replies and posted UI updates can land
 * before an assert. A second user joins through a raw socket to race a seat request against what
 * the grid shows. After each test MainTestSupport.leaveRooms runs, so rooms from one test do not
 * carry into the next.
 */
package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;

/**
 * Max enters Lily's date room, plain or hosted, the way Util.enterRoom opens it: its room manager
 * shows the seats; a tap on a free seat takes it, on one taken already is refused, on his own
 * seat leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DateVertFragmentTest {

    /**
     * LILY is passed twice both to getRoomIntent and to enterRoomAs, so the same id names the room
     * and its owner.
     */
    private static final long LILY = 10000001;
    private static final long MAX = 10000002;

    @After
    public void leave() {
        MainTestSupport.leaveRooms();
    }

    private static MeshowRoomActivity enterLilysRoom(int roomSource) throws Exception {
        // Max is started first so the room opens as him; setup() then runs the activity through
        // its lifecycle up to resumed.
        MainTestSupport.startApp(MAX);
        Intent intent = Util.getRoomIntent(RuntimeEnvironment.getApplication(), LILY, LILY, roomSource, 0, null);
        return Robolectric.buildActivity(MeshowRoomActivity.class, intent).setup().get();
    }

    /**
     * Returns once the adapter first has items or after about 5 s (500 × 10 ms), leaving the
     * caller's count check to fail if it never filled.
     */
    private static GridView awaitSeats(MeshowRoomActivity room) throws Exception {
        GridView seats = room.findViewById(R.id.grid_view);
        for (int i = 0; i < 500 && seats.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seats;
    }

    /** Max taps the seat at the index on his grid, as it shows now. */
    private static void tapSeat(GridView seats, int index) {
        MainTestSupport.touch(seats.getChildAt(index));
    }

    private static void await(GridView seats, int index, String name) throws Exception {
        // Objects.equals lets name be null, which is how an empty seat is awaited; the closing
        // assert makes a timeout fail with the last seen nickname.
        for (int i = 0; i < 500 && !java.util.Objects.equals(name, ((DateSeat) seats.getAdapter().getItem(index)).getNickName()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(name, ((DateSeat) seats.getAdapter().getItem(index)).getNickName());
    }

    @Test
    public void enteringADateRoomShowsItsSeatsAndMaxTakesAFreeOneButNotATakenOne() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(KKType.RoomSourceType.DATE);

        DateVertFragment fragment = (DateVertFragment) room.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(fragment.getRoomManager());
        GridView seats = awaitSeats(room);
        assertEquals(8, seats.getAdapter().getCount());
        assertEquals(8, fragment.getRoomManager().getModel().getSeats().size());

        // Lily takes seat 4 before Max's grid shows it: his tap on it is refused.
        try (Socket lily = MainTestSupport.enterRoomAs(LILY, LILY)) {
            // seatIndex 3 is the fourth seat, the grid's child 3 that Max clicks next.
            MainTestSupport.send(lily, SocketMessagFormer.buildMessage(BaseDateMsgRequestor.REQUEST_SEAT, "seatIndex", 3, "userId", LILY));
            // Waiting for this reply makes sure the server holds the seat before Max's click is
            // sent.
            MainTestSupport.hear(lily, "\"result\":1000");
            // his tap comes before the room's message that Lily sits there is handled
            seats.getChildAt(3).performClick();
            String refused = room.getString(R.string.kk_date_sponsor_fail);
            for (int i = 0; i < 500 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            // After the refusal the grid catches up and shows Lily in that seat.
            await(seats, 3, "Lily");

            tapSeat(seats, 1);
            await(seats, 1, "Max");
            // A tap on his own seat leaves it.
            tapSeat(seats, 1);
            // A null nickname means the seat is free again.
            await(seats, 1, null);
        }
    }

    @Test
    public void enteringAHostedDateRoomShowsItsHostAndSeatsAndMaxTakesOne() throws Exception {
        MeshowRoomActivity room = enterLilysRoom(KKType.RoomSourceType.DATE_HOST);

        // The DATE_HOST source yields a DateHostVertFragment rather than a DateVertFragment.
        DateHostVertFragment fragment = (DateHostVertFragment) room.getSupportFragmentManager().getFragments().get(0);
        GridView seats = awaitSeats(room);
        assertEquals(8, seats.getAdapter().getCount());
        // The host model holds 9 seats while the grid shows 8, so one seat sits outside the grid.
        assertEquals(9, fragment.getRoomManager().getHostModel().getAllSeats().size());
        tapSeat(seats, 5);
        await(seats, 5, "Max");
        // Seat index 5 counts as a female seat in the host model.
        assertEquals(true, fragment.getRoomManager().getHostModel().isOnFemaleSeat());
    }

}
