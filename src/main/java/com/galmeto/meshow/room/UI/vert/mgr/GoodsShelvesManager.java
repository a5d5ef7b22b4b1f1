package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.sns.req.getShowShelfStatusReq;

/**
 * The goods shelf of a seller's room: when the room is loaded, asks whether the owner shows his
 * shelf, and tells the bottom line through the toggle callback.
 */
public class GoodsShelvesManager extends BaseMeshowVertManager {

    private final Context context;
    private final Callback1<Boolean> toggleCallback;
    private boolean hasGoods;

    public GoodsShelvesManager(Context context, Callback1<Boolean> toggleCallback) {
        this.context = context;
        this.toggleCallback = toggleCallback;
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        hasGoods = false;
        if (toggleCallback != null) {
            toggleCallback.invoke(false);
        }
        if (roomInfo == null) {
            return;
        }
        HttpTaskManager.getInstance().addTask(new getShowShelfStatusReq(context, roomInfo.getUserId(), p -> {
            if (p.isSuccess() && p.getValue() != null) {
                hasGoods = p.getValue() == 1;
                if (toggleCallback != null) {
                    toggleCallback.invoke(hasGoods);
                }
            }
        }));
    }

    public boolean hasGoods() {
        return hasGoods;
    }
}
