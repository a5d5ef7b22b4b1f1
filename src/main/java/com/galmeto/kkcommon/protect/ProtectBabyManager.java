package com.galmeto.kkcommon.protect;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

/** The protect mode of a room: while teenager mode is on, entering a room reminds the user of it. */
public class ProtectBabyManager {

    private static final ProtectBabyManager INSTANCE = new ProtectBabyManager();

    public static ProtectBabyManager getInstance() {
        return INSTANCE;
    }

    /** @return whether protect (teenager) mode is on; if so the user is reminded. */
    public boolean checkProtectMode() {
        boolean on = TeenagerManager.isTeenagerMode();
        if (on) {
            Util.showToast(R.string.kk_protect_mode_tip);
        }
        return on;
    }
}
