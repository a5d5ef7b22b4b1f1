package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;

/**
 * Settings of the rooms: the welcome line shown to a user who comes into a room.
 */
public class RoomConfig {
    public String getWelcomeText() {
        return KKCommonApplication.getInstance().getString(R.string.kk_room_welcome_text);
    }
}
