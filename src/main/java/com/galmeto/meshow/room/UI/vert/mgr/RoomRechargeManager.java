package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.FillMoneyActivity;
import com.galmeto.meshow.room.R;

/**
 * The recharge asked for from the room (the gift panel, a guard too dear, a web page, the invited
 * buy): opens the recharge screen, and the result is reported back.
 */
public class RoomRechargeManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final RoomPopStack popStack;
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
        open(context);
    }

    /** Opens the recharge screen. */
    public static void open(Context context) {
        context.startActivity(new Intent(context, FillMoneyActivity.class));
    }

    /** The recharge's result: the user is told. */
    public void onRechargeResult(Object result, long amount, boolean success) {
        Util.showToast(success ? context.getString(R.string.kk_room_recharge_success, amount)
                : context.getString(R.string.kk_room_recharge_failed));
    }
}
