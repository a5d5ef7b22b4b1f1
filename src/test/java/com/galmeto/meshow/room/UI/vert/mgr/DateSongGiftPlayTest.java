/*
 * Builds a date-song room from the fragment layout, seats two users, feeds DateSongRoomManager one
 * gift-recording message and checks the gift area before and after the main looper runs. The gift
 * view is present right after the call, before any idling, and is gone after four seconds of
 * looper time.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.impl.BaseKKFragmentAction;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * A gift recording between two seated users of a date-song room flies the gift from the
 * sender's seat to the receiver's in the seats' gift area, and takes it away when it lands.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSongGiftPlayTest {

    /**
     * Seat with a user id, a nickname built from that id and a seat index; the recording below
     * names its sender and receiver by these ids.
     */
    private static DateSeat seat(long userId, int index) {
        DateSeat seat = new DateSeat();
        seat.setUserId(userId);
        seat.setNickName("user" + userId);
        seat.seatIndex = index;
        return seat;
    }

    @Test
    public void aGiftRecordingFliesTheGiftFromSeatToSeat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.kk_date_song_vert_fragment);
        ViewGroup root = activity.findViewById(R.id.room_root);
        // Minimal fragment used here only for getAction(); its room message listener is null.
        BaseKKFragment<IFrag2MainAction, BaseKKRoom> fragment = new BaseKKFragment<IFrag2MainAction, BaseKKRoom>() {
            @Override
            public IFrag2MainAction createAction() {
                return new BaseKKFragmentAction(this);
            }

            @Override
            public RoomMessageListener getRoomMessageListener() {
                return null;
            }
        };
        DateSongMsgRequestor requestor = new DateSongMsgRequestor(activity, fragment.getAction(), 888, null);
        DateSongRoomManager manager = new DateSongRoomManager(activity, fragment.getAction(), root, null, requestor, null);
        ArrayList<DateSeat> seats = new ArrayList<>();
        // Users 101 and 102 sit at indexes 0 and 5, so the recording's sUserId 101 and dUserId 102
        // both match seated users.
        seats.add(seat(101, 0));
        seats.add(seat(102, 5));
        manager.getModel().setSeats(seats);
        ViewGroup giftArea = root.findViewById(R.id.gift_area);

        manager.onGiftRecording(new RoomGiftRecordingParser(new JSONObject()
                .put("sUserId", 101).put("dUserId", 102).put("giftId", 40001).put("count", 1)));
        // Checked before any looper idling: the gift view is already added when onGiftRecording
        // returns.
        assertEquals(1, giftArea.getChildCount());

        // Four seconds of main-looper time runs the flight's posted callbacks to the end.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, giftArea.getChildCount());
    }
}
