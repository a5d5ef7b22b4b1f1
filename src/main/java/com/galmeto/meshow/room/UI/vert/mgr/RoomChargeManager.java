package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;

import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;

/**
 * Tells the user that his balance is too low for what he tried (a request of the room came back
 * with the money-not-enough code).
 */
public class RoomChargeManager extends BaseMeshowVertManager {

    private final Context context;
    private KKDialog dialog;

    public RoomChargeManager(Context context) {
        this.context = context;
    }

    public void showCharge() {
        runOnMainThread(() -> {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new KKDialog.Builder(context).setMessage(R.string.kk_room_charge_tip)
                    .setPositiveButton(R.string.kk_sure, null).create();
            dialog.show();
        });
    }
}
