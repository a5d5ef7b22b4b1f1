/*
 * Runs a date-song room against local servers: it starts StubServer and RoomSocketServer, sets the
 * user id, and connects the room socket with a listener that copies seat and apply-list messages
 * into a DateSongModel. Mic requests go out through a requestor whose send callback writes to that
 * same socket. Every check polls the model, because updates come back from the socket on another
 * thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.sns.socket.DateSongSocketListener;
import com.galmeto.stubserver.RoomSocketServer;
import com.galmeto.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A user enters date-song room 888 over the room socket stand-in: the seat info fills the eight
 * seats, applying for the mic puts him in the queue and cancelling takes him out.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSongSeatsTest {

    private static final long ROOM_ID = 888;

    @After
    public void leaveRoom() {
        SocketManager.disconnect();
    }

    /**
     * Checks the condition every 20 ms for up to 5 seconds and throws an AssertionError after
     * that, so replies arriving later than the call are still seen.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void applyingForTheMicQueuesTheUserAndCancellingTakesHimOut() throws Exception {
        StubServer.start();
        RoomSocketServer.start();
        // The id is set before connecting and before any request, so the model can find this user,
        // 5550001, in the apply list.
        CommonSetting.getInstance().setUserId(5550001);
        DateSongModel model = new DateSongModel();
        // onRoomSeatInfo replaces the host, seats and apply list together, while
        // onApplyListChanged replaces only the apply list.
        SocketManager.connect(ROOM_ID, new DateSongSocketListener(null) {
            @Override
            public void onRoomSeatInfo(DateSeat host, ArrayList<DateSeat> seats, ArrayList<DateSeat> applies) {
                model.setHostSeat(host);
                model.setSeats(seats);
                model.setApplyList(applies);
            }

            @Override
            public void onApplyListChanged(ArrayList<DateSeat> applies) {
                model.setApplyList(applies);
            }
        });
        // The requestor gets no socket of its own; its send lambda goes through
        // SocketManager.execute, so messages leave on the connection opened above.
        DateSongMsgRequestor requestor = new DateSongMsgRequestor(RuntimeEnvironment.getApplication(),
                message -> SocketManager.execute(socket -> socket.send(message)), ROOM_ID, null);

        // Eight seats in the model means the seat info message has been handled.
        await(() -> model.getSeats().size() == 8);
        assertFalse(HostModel.isSelfHost());
        assertTrue(model.getSeats().get(3).isEmpty());

        requestor.applyMic();
        await(model::isSelfApplying);
        // Position 0 means the user is first in the queue.
        assertEquals(0, model.getApplyPosition(5550001));

        requestor.cancelApply();
        await(() -> !model.isSelfApplying());
    }
}
