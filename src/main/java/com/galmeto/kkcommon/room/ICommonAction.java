package com.galmeto.kkcommon.room;

/** What a room's views and pops ask of the room: sending over the room socket. */
public interface ICommonAction {

    /** Sends a message over the room socket. */
    void sendMessage(String message);
}
