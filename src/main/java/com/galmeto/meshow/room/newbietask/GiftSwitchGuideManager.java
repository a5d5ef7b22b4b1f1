package com.galmeto.meshow.room.newbietask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;

/**
 * Tells the user, once, that the room's gift effects can be switched off; the user may switch them
 * off right there.
 */
public class GiftSwitchGuideManager {

    private final Context context;

    public GiftSwitchGuideManager(Context context) {
        this.context = context;
    }

    public void show() {
        if (CommonSetting.getInstance().isShowGuideGift() != 0) {
            return;
        }
        CommonSetting.getInstance().setShowGuideGift(1);
        new KKDialog.Builder(context).setMessage(R.string.kk_room_gift_switch_guide)
                .setPositiveButton(R.string.kk_room_gift_switch_off, dialog -> CommonSetting.getInstance().setRoomGiftAnim(false))
                .setNegativeButton(R.string.kk_cancel)
                .create().show();
    }
}
