package com.galmeto.meshow.order;

import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.req.GetOrderListReq;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;

/**
 * Loads an order list page by page. The list is named by two statuses: the first picks bought
 * (0), sold (1) or distributed (2) orders, the second the states in it (1 all, 2 to pay, 3 to
 * ship, 4 shipped, 5 refunds, 6 received, 7 closed).
 */
public class BaseOrderModel extends BasePageModel {

    private static final int PAGE_SIZE = 20;

    protected Context context;
    private int firstStatus;
    private int secondStatus;
    private int loadedCount;

    public BaseOrderModel(Context context) {
        this.context = context;
    }

    public BaseOrderModel(Context context, int firstStatus, int secondStatus) {
        this(context);
        this.firstStatus = firstStatus;
        this.secondStatus = secondStatus;
    }

    protected int getFirstStatus() {
        return firstStatus;
    }

    protected int getSecondStatus() {
        return secondStatus;
    }

    /**
     * Loads the first page, or with append the page after those loaded. The callback gets the
     * page's orders (null on failure) and whether more follow.
     */
    public void loadOrders(boolean append, Callback2<ArrayList<OrderInfo>, Boolean> callback) {
        final int start = append ? loadedCount : 0;
        HttpTaskManager.getInstance().addTask(new GetOrderListReq(context, getFirstStatus(), getSecondStatus(), start, PAGE_SIZE, parser -> {
            if (detached) {
                return;
            }
            ArrayList<OrderInfo> orders = parser.isSuccess() ? parser.getValue() : null;
            if (orders != null) {
                loadedCount = start + orders.size();
            }
            callback.invoke(orders, orders != null && orders.size() == PAGE_SIZE);
        }));
    }
}
