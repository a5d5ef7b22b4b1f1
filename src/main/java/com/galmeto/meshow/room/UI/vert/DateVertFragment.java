package com.galmeto.meshow.room.UI.vert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;
import com.galmeto.meshow.room.sns.socket.BaseMeshowMessageInListener;
import com.galmeto.meshow.room.sns.socket.DateSongSocketListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A date room: the room's fragment with the guests' seats, run by DateRoomManager; the room
 * socket's date messages (read as in the date-song room) fill its seats and play its gifts.
 */
public class DateVertFragment extends BaseMeshowVertFragment<BaseMeshowVertConfigManager> {

    /** The user's voice on his seat, as the room manager turns it on and off. */
    public interface PushControl {
        /** The room restarts or goes offline: the user's voice stops. */
        void reset();

        /** The user logged in again: the room is asked for again. */
        void onReconnected();

        void onMicAllowed();

        void onMicReleased();
    }

    private DateRoomManager roomManager;

    private final PushControl pushControl = new PushControl() {
        @Override
        public void reset() {
            KKCommonApplication.getInstance().stopMicMode();
        }

        @Override
        public void onReconnected() {
            getRoomActivity().refreshRoom();
        }

        @Override
        public void onMicAllowed() {
            KKCommonApplication.getInstance().startMicMode();
            touchManager.setSlideEnabled(false);
        }

        @Override
        public void onMicReleased() {
            KKCommonApplication.getInstance().stopMicMode();
            touchManager.setSlideEnabled(true);
        }
    };

    public PushControl getPushControl() {
        return pushControl;
    }

    public DateRoomManager getRoomManager() {
        return roomManager;
    }

    @Override
    protected BaseMeshowVertConfigManager createConfigManager() {
        return new MeshowConfigManager(getRoomActivity(), getRootView());
    }

    /**
     * The date-song room's layout; of the date buttons of its bottom line the room manager offers
     * the date (the choice of a seated guest) and the mic switch, which a seated user sees.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kk_date_song_vert_fragment, container, false);
        for (int id : new int[]{R.id.mic_live_tv, R.id.seat_rl, R.id.btn_date, R.id.btn_emoji, R.id.btn_extra}) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        roomManager = new DateRoomManager(getRoomActivity(), this, getRootView(), getRootView(), popStack, this::showUserInfo);
        View dateButton = getRootView().findViewById(R.id.btn_date);
        dateButton.setOnClickListener(v -> roomManager.showHeartPop());
        roomManager.getModel().addObserver(new BaseDateModel.IDataObserver() {
            @Override
            public void onSeatsChanged(List<DateSeat> seats) {
                boolean seated = roomManager.getModel().isOnSeat(CommonSetting.getInstance().getUserId());
                dateButton.setVisibility(seated ? View.VISIBLE : View.GONE);
                bottomLineManager.setMicSwitchVisible(seated);
            }

            @Override
            public void onHostChanged() {
            }
        });
    }

    @Override
    protected void onMicSwitchClick() {
        roomManager.toggleMicrophone();
    }

    /** The date messages go to the room manager on the main thread; the rest to the room's listener. */
    @Override
    public RoomMessageListener getRoomMessageListener() {
        return new DateSongSocketListener(super.getRoomMessageListener()) {
            @Override
            public void onRoomSeatInfo(DateSeat host, ArrayList<DateSeat> seats, ArrayList<DateSeat> applies) {
                handler.post(() -> {
                    roomManager.getModel().setSeats(seats);
                    roomManager.getModel().setApplyList(applies);
                });
            }

            @Override
            public void onSeatListChanged(ArrayList<DateSeat> seats) {
                handler.post(() -> roomManager.getModel().setSeats(seats));
            }

            @Override
            public void onApplyListChanged(ArrayList<DateSeat> applies) {
                handler.post(() -> roomManager.getModel().setApplyList(applies));
            }

            /** The mic switch shows the state of the user's mic that the room heard. */
            @Override
            public void onMicStateChanged(long userId, int state) {
                if (userId == CommonSetting.getInstance().getUserId()) {
                    handler.post(() -> bottomLineManager.updateRecordIcon(state == 1));
                }
            }

            /** A seat asked for and refused (taken already): the room says it could not take it. */
            @Override
            public void onRequestResult(int reportId, int result) {
                if (reportId == BaseDateMsgRequestor.REQUEST_SEAT && result != BaseDateMsgRequestor.RESULT_DONE) {
                    handler.post(() -> Util.showToast(R.string.kk_date_sponsor_fail));
                }
            }

            @Override
            public void onGiftRecording(RoomGiftRecordingParser parser) {
                handler.post(() -> roomManager.showGiftRecording(parser));
            }

            /** A sent gift is the room's own: its chat line, its strip and the panel's balance. */
            @Override
            public void onSendGift(RoomSendGiftParser parser) {
                ((BaseMeshowMessageInListener) messageListener).onSendGift(parser);
            }

            /** The operations on a seated user are his card's. */
            @Override
            public void onOperateUser(long userId) {
                handler.post(() -> showUserInfo(userId));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomManager != null) {
            roomManager.onFragmentDestroy();
        }
    }
}
