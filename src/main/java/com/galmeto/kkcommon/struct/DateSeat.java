package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.Global;

/**
 * A seat of a date room: its index, its type and state, and the member on it (userId 0 for an
 * empty seat).
 */
public class DateSeat extends RoomMember {
    public static final int TYPE_GUEST = 0;
    public static final int TYPE_HOST = 2;
    /** The index of the two seats that stand for a gift's sender and receiver off the seat grid. */
    public static final int INDEX_OFF_GRID = Integer.MAX_VALUE - 1;

    public int seatIndex;
    /** TYPE_GUEST or TYPE_HOST */
    public int seatType;
    /** 1 the user sits on the seat, 2 the user speaks on it */
    public int state;
    /** the member's voice level, 0 when silent */
    public int volume;
    /** the member closed the seat's mic */
    public boolean micClosed;
    /** the room's manager closed the seat's mic */
    public boolean micClosedByManager;
    /** 1 while the user's camera is on */
    public int videoState;

    /** The width of one of the four seat columns. */
    public static int getSeatWidth() {
        return Global.screenWidth / 4;
    }

    public boolean isEmpty() {
        return userId <= 0;
    }

    public boolean isHostSeat() {
        return seatType == TYPE_HOST;
    }

    public boolean isSpeaking() {
        return volume > 0;
    }

    public boolean isMicClosed() {
        return micClosed || micClosedByManager;
    }

    /** Takes the member off the seat; index and type stay. */
    public void clear() {
        userId = 0;
        nickName = null;
        portraitUrl = null;
        portrait128Url = null;
        portrait256Url = null;
        state = 0;
        volume = 0;
        micClosed = false;
        micClosedByManager = false;
        videoState = 0;
    }
}
