package com.galmeto.meshow.room.chat;

/** A post shown in the room's chat (the room socket's ROOM_POSTS message). */
public class RoomPost {
    public String content;
}
