package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;

import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The date-song room's seats: the host seat (HostModel), eight guest seats and the apply queue,
 * and who is speaking on them.
 */
public class DateSongModel extends BaseDateModel {

    /** Hears the song room's changes besides the seats. */
    public interface ISongDataObserver extends IDataObserver {
        void onRoomInfo(RoomInfo roomInfo);

        /** A user took the seat. */
        void onSeatTaken(List<DateSeat> seats, int userId, DateSeat seat);

        /** A user left a seat. */
        void onSeatLeft(List<DateSeat> seats);

        /** The seats' gift balance changed; nextSeat is the next seat to receive. */
        void onSeatBalanceChanged(List<DateSeat> seats, int balance, DateSeat nextSeat);

        /** The seats were emptied. */
        void onSeatsCleared(List<DateSeat> seats);

        /** The voice level on the seat changed. */
        void onSeatVolumeChanged(DateSeat seat);

        /** The apply queue and the user's place in it (-1 when not in it). */
        void onApplyListChanged(List<DateSeat> applies, int position);
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        super.setRoomInfo(roomInfo);
        for (IDataObserver observer : observers()) {
            if (observer instanceof ISongDataObserver) {
                ((ISongDataObserver) observer).onRoomInfo(roomInfo);
            }
        }
    }

    @Override
    public void setSeats(List<DateSeat> list) {
        List<DateSeat> before = getSeats();
        super.setSeats(list);
        List<DateSeat> now = getSeats();
        for (DateSeat seat : now) {
            if (seat != null && !seat.isEmpty() && !contains(before, seat.getUserId())) {
                for (IDataObserver observer : observers()) {
                    if (observer instanceof ISongDataObserver) {
                        ((ISongDataObserver) observer).onSeatTaken(now, (int) seat.getUserId(), seat);
                    }
                }
            }
        }
        for (DateSeat seat : before) {
            if (seat != null && !seat.isEmpty() && !contains(now, seat.getUserId())) {
                for (IDataObserver observer : observers()) {
                    if (observer instanceof ISongDataObserver) {
                        ((ISongDataObserver) observer).onSeatLeft(now);
                    }
                }
            }
        }
    }

    private static boolean contains(List<DateSeat> seats, long userId) {
        for (DateSeat seat : seats) {
            if (seat != null && !seat.isEmpty() && seat.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    public void setHostSeat(DateSeat seat) {
        HostModel.setHost(seat);
        for (IDataObserver observer : observers()) {
            observer.onHostChanged();
        }
    }

    @Override
    protected void onApplyListChanged() {
        List<DateSeat> applies = getApplyList();
        int position = getApplyPosition(CommonSetting.getInstance().getUserId());
        for (IDataObserver observer : observers()) {
            if (observer instanceof ISongDataObserver) {
                ((ISongDataObserver) observer).onApplyListChanged(applies, position);
            }
        }
    }

    /**
     * The users the pushed stream mixes, as JSON: the host first (seatIndex -1), then each taken
     * guest seat in seat order.
     */
    public String getStreamInfo() {
        org.json.JSONArray users = new org.json.JSONArray();
        try {
            DateSeat host = HostModel.getHost();
            if (host != null && !host.isEmpty()) {
                users.put(new org.json.JSONObject().put("userId", host.getUserId()).put("seatIndex", -1));
            }
            for (DateSeat seat : getSeats()) {
                if (!seat.isEmpty()) {
                    users.put(new org.json.JSONObject().put("userId", seat.getUserId()).put("seatIndex", seat.seatIndex));
                }
            }
        } catch (org.json.JSONException e) {
            return users.toString();
        }
        return users.toString();
    }

    /** The engine's voice levels: uid 0 is the user himself. */
    public void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (speakers == null) {
            return;
        }
        long self = CommonSetting.getInstance().getUserId();
        for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
            long userId = info.uid == 0 ? self : info.uid;
            DateSeat seat = HostModel.isHost(userId) ? HostModel.getHost() : getSeat(userId);
            if (seat != null && seat.volume != info.volume) {
                seat.volume = info.volume;
                for (IDataObserver observer : observers()) {
                    if (observer instanceof ISongDataObserver) {
                        ((ISongDataObserver) observer).onSeatVolumeChanged(seat);
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        List<DateSeat> now = getSeats();
        for (IDataObserver observer : observers()) {
            if (observer instanceof ISongDataObserver) {
                ((ISongDataObserver) observer).onSeatsCleared(now);
            }
        }
    }
}
