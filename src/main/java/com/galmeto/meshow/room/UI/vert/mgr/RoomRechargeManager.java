package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.FillMoneyActivity;
import com.galmeto.meshow.room.R;

/**
 * The recharge asked for from the room (the gift panel, a guard too dear, a web page, the invited
 * buy): opens the recharge screen, whose result the room hands back (onRechargeResult).
 */
public class RoomRechargeManager extends BaseMeshowVertManager {

    /** The request code of the recharge screen opened from a room. */
    public static final int REQUEST_RECHARGE = 1207;

    private final Context context;

    public RoomRechargeManager(Context context, View root, RoomPopStack popStack) {
        this.context = context;
    }

    public void showRecharge(int type, long roomId, boolean horizontal) {
        showRecharge(type, roomId, horizontal, 0);
    }

    /** actionId names the web action that asked for the recharge, 0 for none. */
    public void showRecharge(int type, long roomId, boolean horizontal, int actionId) {
        open(context);
    }

    /** Opens the recharge screen from the room (the context), which hears its result. */
    public static void open(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, FillMoneyActivity.class), REQUEST_RECHARGE);
    }

    /** The recharge's result: the user is told. */
    public void onRechargeResult(Object result, long amount, boolean success) {
        Util.showToast(success ? context.getString(R.string.kk_room_recharge_success, amount)
                : context.getString(R.string.kk_room_recharge_failed));
    }
}
