package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.sns.req.HasDiscountProductReq;

/**
 * The coupon tip over the bottom line: when the seller of the room has a commodity at a discount,
 * the level callback asks the bottom line to show its tip (grade 1); hideCouponTip takes it away
 * (grade 0), e.g. when the goods shelf opens.
 */
public class CouponTipManager extends BaseMeshowVertManager {

    private final Context context;
    private final Callback1<Integer> levelCallback;
    private boolean tipShown;

    public CouponTipManager(Context context, Callback1<Integer> levelCallback) {
        this.context = context;
        this.levelCallback = levelCallback;
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        hideCouponTip();
        HttpTaskManager.getInstance().addTask(new HasDiscountProductReq(context, roomInfo.getUserId(), p -> {
            if (p.isSuccess() && Boolean.TRUE.equals(p.getValue())) {
                tipShown = true;
                levelCallback.invoke(1);
            }
        }));
    }

    public void hideCouponTip() {
        if (tipShown) {
            tipShown = false;
            levelCallback.invoke(0);
        }
    }
}
