package com.galmeto.meshow.room.UI.vert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateHostRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostModel;
import com.galmeto.meshow.room.sns.socket.BaseMeshowMessageInListener;
import com.galmeto.meshow.room.sns.socket.DateSongSocketListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A hosted date room: the room's fragment with the host seat and the men's and women's seats, run
 * by DateHostRoomManager; the room socket's date messages fill the seats and play the gifts.
 */
public class DateHostVertFragment extends BaseMeshowVertFragment<BaseMeshowVertConfigManager> {

    private DateHostRoomManager roomManager;

    /** The user's mic in the room's channel, as the room manager turns it on and off. */
    private boolean micOpen = true;

    private final RoomListener.DateRoomListener roomListener = new RoomListener.DateRoomListener() {
        @Override
        public void onUserClick(long userId) {
            showUserInfo(userId);
        }

        @Override
        public void onExitMic() {
            KKCommonApplication.getInstance().stopMicMode();
        }

        @Override
        public long getSessionId() {
            return getRoomActivity().getSessionId();
        }

        @Override
        public int getRoomMode() {
            return getRoomActivity().getRoomMode();
        }

        @Override
        public int getVideoTop() {
            // the seats start below the top lines, 71dp down as the date-song room's
            return Util.dip2px(71.0F);
        }

        @Override
        public void refreshRoom() {
            getRoomActivity().refreshRoom();
        }

        @Override
        public void onApplyChanged() {
        }

        @Override
        public void onRoomModeChanged() {
        }

        @Override
        public void onSeatChanged() {
        }

        @Override
        public boolean isRoomExiting() {
            return !isFragmentAlive();
        }

        @Override
        public void onMicOpen() {
            KKCommonApplication.getInstance().startMicMode();
            showMic(true);
        }

        @Override
        public void onMicClose() {
            KKCommonApplication.getInstance().stopMicMode();
            showMic(false);
        }

        /** A new channel's mic is on. */
        @Override
        public void onEngineReleased() {
            showMic(true);
        }

        @Override
        public void onUserOffline(long userId) {
        }

        @Override
        public void onUserJoined(int userId) {
        }

        @Override
        public long getRoomId() {
            return DateHostVertFragment.this.getRoomId();
        }

        @Override
        public int getRoomSource() {
            return DateHostVertFragment.this.getRoomSource();
        }

        @Override
        public void exitRoom() {
            getRoomActivity().exitRoom();
        }
    };

    public DateHostRoomManager getRoomManager() {
        return roomManager;
    }

    @Override
    protected BaseMeshowVertConfigManager createConfigManager() {
        return new MeshowConfigManager(getRoomActivity(), getRootView());
    }

    /**
     * The date-song room's layout; of the date buttons of its bottom line the room manager offers
     * the date (a guest's choice) and the mic switch, which the users on a seat see.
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
        roomManager = new DateHostRoomManager(getRoomActivity(), getAction(), getRootView(),
                getRootView().findViewById(R.id.date_area), popStack, roomListener, activityFunctionListener);
        View dateButton = getRootView().findViewById(R.id.btn_date);
        dateButton.setOnClickListener(v -> roomManager.showHeartPop());
        roomManager.getHostModel().addObserver(new BaseDateModel.IDataObserver() {
            @Override
            public void onSeatsChanged(List<DateSeat> seats) {
                onHostChanged();
            }

            @Override
            public void onHostChanged() {
                DateHostModel model = roomManager.getHostModel();
                dateButton.setVisibility(model.isOnMaleSeat() || model.isOnFemaleSeat() ? View.VISIBLE : View.GONE);
                bottomLineManager.setMicSwitchVisible(model.getMySeat() != null);
            }
        });
    }

    /** The mic turns off or on, then the room hears its state. */
    @Override
    protected void onMicSwitchClick() {
        roomManager.setAudioPublishing(!micOpen);
        roomManager.reportSeatState();
    }

    private void showMic(boolean open) {
        micOpen = open;
        bottomLineManager.updateRecordIcon(open);
    }

    /** The date messages go to the room manager on the main thread; the rest to the room's listener. */
    @Override
    public RoomMessageListener getRoomMessageListener() {
        return new DateSongSocketListener(super.getRoomMessageListener()) {
            @Override
            public void onRoomSeatInfo(DateSeat host, ArrayList<DateSeat> seats, ArrayList<DateSeat> applies) {
                handler.post(() -> {
                    roomManager.getHostModel().setHostSeat(host);
                    roomManager.getHostModel().setSeats(seats);
                    roomManager.getHostModel().setApplyList(applies);
                });
            }

            @Override
            public void onHostChanged(DateSeat host) {
                handler.post(() -> roomManager.getHostModel().setHostSeat(host));
            }

            @Override
            public void onSeatListChanged(ArrayList<DateSeat> seats) {
                handler.post(() -> roomManager.getHostModel().setSeats(seats));
            }

            @Override
            public void onApplyListChanged(ArrayList<DateSeat> applies) {
                handler.post(() -> roomManager.getHostModel().setApplyList(applies));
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
                handler.post(() -> roomManager.handleGiftRecording(parser));
            }

            /** A sent gift is the room's own: its chat line, its strip and the panel's balance. */
            @Override
            public void onSendGift(RoomSendGiftParser parser) {
                ((BaseMeshowMessageInListener) messageListener).onSendGift(parser);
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
