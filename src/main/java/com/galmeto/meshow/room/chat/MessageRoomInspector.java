package com.galmeto.meshow.room.chat;

/**
 * The notices of the room's inspectors in the chat: their text colour, apart from the users'.
 */
public final class MessageRoomInspector {

    public static final int TEXT_COLOR = 0xFFFFB400;

    private MessageRoomInspector() {
    }
}
