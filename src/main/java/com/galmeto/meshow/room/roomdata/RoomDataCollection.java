package com.galmeto.meshow.room.roomdata;

/**
 * What the room screen is told about how it was reached: the position of the room in the list
 * it was picked from.
 */
public class RoomDataCollection {
    public static int enterPosition = -1;
}
