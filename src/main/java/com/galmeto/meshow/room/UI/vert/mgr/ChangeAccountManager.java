package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;

import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * The right menu's "change account": after the user confirms, the login screen opens so that he
 * signs in with another account.
 */
public class ChangeAccountManager extends BaseMeshowVertManager {

    private final Context context;

    public ChangeAccountManager(Context context) {
        this.context = context;
    }

    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new KKDialog.Builder(context).setMessage(R.string.kk_room_change_account_tip)
                .setPositiveButton(R.string.kk_room_change_account, d -> Util.goLogin(context))
                .setNegativeButton(R.string.kk_cancel)
                .create().show();
    }
}
