package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.bringgoods.BringGoodsAdapter;
import com.galmeto.kkcommon.bringgoods.BringGoodsUtil;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetBringGoodsListReq;

import java.util.ArrayList;

/**
 * The goods the actor brings in his room: loads them once the room is loaded (the bottom line
 * shows its goods button only when there are some), and shows them in a pop; a tap on a good
 * opens it in its mini program, at its position in the list.
 */
public class BringGoodsManager extends BaseMeshowVertManager {

    private final Context context;
    private long roomUserId;
    private final RoomPopStack popStack;
    private final RoomListener.IBringGoodsManagerListener listener;
    private final ArrayList<BringGoodInfo> goods = new ArrayList<>();
    private BringGoodsAdapter adapter;
    private View popView;

    public BringGoodsManager(Context context, View rootView, long roomUserId, RoomPopStack popStack,
                             RoomListener.IBringGoodsManagerListener listener) {
        this.context = context;
        this.roomUserId = roomUserId;
        this.popStack = popStack;
        this.listener = listener;
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        roomUserId = roomInfo.getUserId();
        loadGoods();
    }

    private void loadGoods() {
        HttpTaskManager.getInstance().addTask(new GetBringGoodsListReq(context, roomUserId, p -> {
            if (!p.isSuccess()) {
                return;
            }
            goods.clear();
            goods.addAll(p.getGoods());
            if (adapter != null) {
                adapter.setGoods(goods);
            }
            if (listener != null) {
                listener.onGoodsVisibilityChanged(!goods.isEmpty());
            }
        }));
    }

    public void show() {
        // isRoomAvailable is true when the user must log in first (it offers the login)
        if (popStack == null || (listener != null && listener.isRoomAvailable())) {
            return;
        }
        if (popView == null) {
            popView = LayoutInflater.from(context).inflate(R.layout.kk_bring_goods_pop, null);
            RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.bring_goods_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new BringGoodsAdapter(context, (good, typeClick) -> {
                BringGoodsUtil.launchMiniProgramAtPosition(good.miniProgram, goods.indexOf(good) + 1);
                popStack.dismiss();
            });
            recyclerView.setAdapter(adapter);
        }
        adapter.setGoods(goods);
        popStack.push(new RoomPopable() {
            @Override
            public View getView() {
                return popView;
            }

            @Override
            public int getHeight() {
                return Util.dip2px(360.0f);
            }

            @Override
            public Drawable getBackground() {
                return null;
            }

            @Override
            public void release() {
            }
        });
        popStack.show(Gravity.BOTTOM);
        // the list may have changed since the room opened
        loadGoods();
    }
}
