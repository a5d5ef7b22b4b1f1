package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateChoose;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The seats and the apply queue of a date room, as the room socket tells them; observers hear
 * each change.
 */
public abstract class BaseDateModel {

    /** Hears the seats change. */
    public interface IDataObserver {
        void onSeatsChanged(List<DateSeat> seats);

        void onHostChanged();
    }

    protected final ArrayList<DateSeat> seats = new ArrayList<>();
    protected final ArrayList<DateSeat> applyList = new ArrayList<>();
    protected final List<IDataObserver> observers = new ArrayList<>();
    protected RoomInfo roomInfo;

    public synchronized void addObserver(IDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(IDataObserver observer) {
        observers.remove(observer);
    }

    protected synchronized List<IDataObserver> observers() {
        return new ArrayList<>(observers);
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /** The guest seats, in seat order. */
    public synchronized ArrayList<DateSeat> getSeats() {
        return new ArrayList<>(seats);
    }

    public void setSeats(List<DateSeat> list) {
        synchronized (this) {
            seats.clear();
            if (list != null) {
                seats.addAll(list);
            }
        }
        List<DateSeat> now = getSeats();
        for (IDataObserver observer : observers()) {
            observer.onSeatsChanged(now);
        }
    }

    /** The seat the user sits on, or null. */
    public synchronized DateSeat getSeat(long userId) {
        for (DateSeat seat : seats) {
            if (seat != null && !seat.isEmpty() && seat.getUserId() == userId) {
                return seat;
            }
        }
        return null;
    }

    public boolean isOnSeat(long userId) {
        return getSeat(userId) != null;
    }

    /** true when the user sits on a seat or is in the apply queue */
    public boolean containsMember(long userId) {
        return isOnSeat(userId) || isInApplyList(userId);
    }

    /** The users waiting for a seat, first come first. */
    public synchronized ArrayList<DateSeat> getApplyList() {
        return new ArrayList<>(applyList);
    }

    public void setApplyList(List<DateSeat> list) {
        synchronized (this) {
            applyList.clear();
            if (list != null) {
                applyList.addAll(list);
            }
        }
        onApplyListChanged();
    }

    protected void onApplyListChanged() {
    }

    /** The user's place in the apply queue from 0, or -1 when not in it. */
    public synchronized int getApplyPosition(long userId) {
        for (int i = 0; i < applyList.size(); i++) {
            if (applyList.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    public boolean isInApplyList(long userId) {
        return getApplyPosition(userId) >= 0;
    }

    /** true while the user waits in the apply queue */
    public boolean isSelfApplying() {
        return isInApplyList(CommonSetting.getInstance().getUserId());
    }

    /** The room is left: seats and queue are emptied. */
    public void clear() {
        setApplyList(null);
        setSeats(null);
    }

    /** The guest seat at the index, or null. */
    public synchronized DateSeat getSeatByIndex(int seatIndex) {
        for (DateSeat seat : seats) {
            if (seat != null && seat.seatIndex == seatIndex) {
                return seat;
            }
        }
        return null;
    }

    /** The guests' choices of the date round going on. */
    protected final List<DateChoose> choices = new ArrayList<>();

    public synchronized void setChoices(List<DateChoose> list) {
        choices.clear();
        if (list != null) {
            choices.addAll(list);
        }
    }

    /** The choice the user made in this round, or null. */
    public synchronized DateChoose getChoice(long userId) {
        for (DateChoose choice : choices) {
            if (choice.userId == userId) {
                return choice;
            }
        }
        return null;
    }

    /** The date round ended: its choices are dropped. */
    public synchronized void clearDate() {
        choices.clear();
    }

    /** The room is left for good. */
    public void release() {
        clearDate();
        clear();
    }

    /** The engine's voice levels (uid 0 is the user himself) on the guest seats. */
    public void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        long self = CommonSetting.getInstance().getUserId();
        for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
            DateSeat seat = getSeat(info.uid == 0 ? self : info.uid);
            if (seat != null) {
                seat.volume = info.volume;
            }
        }
        List<DateSeat> now = getSeats();
        for (IDataObserver observer : observers()) {
            observer.onSeatsChanged(now);
        }
    }
}
