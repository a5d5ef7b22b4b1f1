package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.meshow.room.widget.FirstPaymentWindow;

/**
 * The first-charge offer of the room: a tip over the gift button while the user has not charged
 * yet, and the first-payment window when the offer is opened.
 */
public class RoomFirstChargeManager extends BaseMeshowVertManager {

    /** The server's state when the user can still take the first-charge offer. */
    public static final int STATE_AVAILABLE = 1;

    private final Context context;
    private final View root;
    private final long userId;
    private final ICommonAction action;
    private int firstChargeState;
    private TextView tipView;

    public RoomFirstChargeManager(Context context, View root, long userId, ICommonAction action) {
        this.context = context;
        this.root = root;
        this.userId = userId;
        this.action = action;
    }

    public void setFirstChargeState(int state) {
        firstChargeState = state;
        if (state == STATE_AVAILABLE) {
            showFirstChargeTip();
        } else {
            hideFirstChargeTip();
        }
    }

    public int getFirstChargeState() {
        return firstChargeState;
    }

    /** Opens the first-payment window, if the offer is still open. */
    public void show() {
        hideFirstChargeTip();
        if (firstChargeState == STATE_AVAILABLE) {
            new FirstPaymentWindow(context, -1, userId).show();
        }
    }

    private void showFirstChargeTip() {
        if (!(root instanceof android.view.ViewGroup)) {
            return;
        }
        if (tipView == null) {
            tipView = new TextView(context);
            tipView.setText(com.galmeto.meshow.room.R.string.kk_room_first_charge_tip);
            tipView.setOnClickListener(v -> show());
            ((android.view.ViewGroup) root).addView(tipView);
        }
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideFirstChargeTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }
}
