package com.galmeto.meshow.room.newbietask;

import android.content.Context;

import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;

/** The newbie guide to sending a gift in the room. */
public class GiftGuideDialog {

    /** Whether the guide has been shown in this run of the app. */
    public static boolean isGuideShown;

    public static KKDialog show(Context context, KKDialog.OnClickListener onGo) {
        isGuideShown = true;
        KKDialog dialog = new KKDialog.Builder(context).setMessage(R.string.kk_room_newbie_gift_guide)
                .setPositiveButton(R.string.kk_sure, onGo).setNegativeButton(R.string.kk_cancel).create();
        dialog.show();
        return dialog;
    }
}
