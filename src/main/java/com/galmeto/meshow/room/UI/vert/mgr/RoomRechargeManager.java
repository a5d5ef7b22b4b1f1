package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * The recharge asked for from the room (the gift panel, a web page, the invited buy). Payment is
 * not part of this app, so the recharge offer shows as a dialog and the result is reported back.
 */
public class RoomRechargeManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final RoomPopStack popStack;
    private Dialog rechargeDialog;
    private int rechargeType;
    private long rechargeRoomId;
    private int actionId;

    public RoomRechargeManager(Context context, View root, RoomPopStack popStack) {
        this.context = context;
        this.root = root;
        this.popStack = popStack;
    }

    public void showRecharge(int type, long roomId, boolean horizontal) {
        showRecharge(type, roomId, horizontal, 0);
    }

    /** actionId names the web action that asked for the recharge, 0 for none. */
    public void showRecharge(int type, long roomId, boolean horizontal, int actionId) {
        this.rechargeType = type;
        this.rechargeRoomId = roomId;
        this.actionId = actionId;
        rechargeDialog = new KKDialog.Builder(context)
                .setMessage(R.string.kk_room_recharge_tip)
                .setSingleButton()
                .setPositiveButton(R.string.kk_sure, null)
                .create();
        rechargeDialog.show();
    }

    public boolean isShowing() {
        return rechargeDialog != null && rechargeDialog.isShowing();
    }

    /** The recharge's result: the dialog closes and the user is told. */
    public void onRechargeResult(Object result, long amount, boolean success) {
        if (isShowing()) {
            rechargeDialog.dismiss();
        }
        Util.showToast(success ? context.getString(R.string.kk_room_recharge_success, amount)
                : context.getString(R.string.kk_room_recharge_failed));
    }
}
