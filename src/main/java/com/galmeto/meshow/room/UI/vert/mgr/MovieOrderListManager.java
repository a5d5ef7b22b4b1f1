package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetMovieOrderListReq;
import com.galmeto.meshow.room.struct.MovieOrderList;

/**
 * The movies ordered in the room: a pop with the list, loaded from the server when it opens and
 * again when the room socket says the orders changed. How many the user ordered goes to the bottom
 * line through the send-count callback (with the server's time).
 */
public class MovieOrderListManager extends BaseMeshowVertManager {

    private final Context context;
    private final RoomPopStack popStack;
    private final Callback2<Integer, Long> sendCountCallback;
    private final LinearLayout listLayout;
    private final RoomPopable orderPop;
    private long roomId;

    public MovieOrderListManager(Context context, RoomPopStack popStack, Callback2<Integer, Long> sendCountCallback) {
        this.context = context;
        this.popStack = popStack;
        this.sendCountCallback = sendCountCallback;
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(0xFF222222);
        orderPop = new RoomPopable() {
            @Override
            public View getView() {
                return listLayout;
            }

            @Override
            public void release() {
            }
        };
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        roomId = roomInfo == null ? 0 : roomInfo.getUserId();
    }

    public void show() {
        popStack.push(orderPop);
        popStack.show(Gravity.BOTTOM);
        refresh();
    }

    /** Loads the orders; the list shows them when it is open. */
    public void refresh() {
        HttpTaskManager.getInstance().addTask(new GetMovieOrderListReq(context, roomId, parser -> {
            MovieOrderList orders = parser.getValue();
            if (!parser.isSuccess() || orders == null) {
                return;
            }
            sendCountCallback.invoke(orders.myOrderCount, orders.serverTime);
            listLayout.removeAllViews();
            if (orders.orderList == null || orders.orderList.isEmpty()) {
                addText(context.getString(R.string.kk_room_movie_order_empty));
                return;
            }
            for (MovieOrderList.MovieOrder order : orders.orderList) {
                addText(context.getString(R.string.kk_room_movie_order, order.movieName, order.count, order.nickname));
            }
        }));
    }

    private void addText(String text) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setText(text);
        listLayout.addView(view);
    }
}
