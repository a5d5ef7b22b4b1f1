package com.galmeto.meshow.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;

/**
 * An order list: the rows, an empty hint and a load-more row. Its statuses (see BaseOrderModel)
 * give the rows' tab type (bought 1, sold 2, distributed 3) and the state filter that drops a row
 * whose order changed state.
 */
public class BaseOrderUI extends BasePageUI {

    private int firstStatus;
    private int secondStatus;
    private OrderRecyclerAdapter adapter;
    private View emptyView;
    private View loadMoreView;
    private Callback0 onLoadMore;
    private Callback0 onOrdersChanged;

    public BaseOrderUI(Context context, View rootView) {
        super(context, rootView);
    }

    public BaseOrderUI(Context context, View rootView, int firstStatus, int secondStatus) {
        this(context, rootView);
        this.firstStatus = firstStatus;
        this.secondStatus = secondStatus;
    }

    public int getFirstStatus() {
        return firstStatus;
    }

    public int getSecondStatus() {
        return secondStatus;
    }

    /** Builds the list; the statuses are read here, after a subclass's constructor could not yet. */
    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.order_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OrderRecyclerAdapter(context, getFirstStatus() + 1);
        int[] stateOfFilter = {0, 0, 1, 2, 3, 5, 0, 0};
        adapter.setFilterState(getSecondStatus() < stateOfFilter.length ? stateOfFilter[getSecondStatus()] : 0);
        adapter.setListener(new OrderRecyclerAdapter.IOrderRecyclerAdapterListener() {
            @Override
            public void onOrdersChanged() {
                if (onOrdersChanged != null) {
                    onOrdersChanged.invoke();
                }
            }

            @Override
            public void onListEmpty() {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.order_list_empty_tv);
        loadMoreView = findViewById(R.id.loadmore_tv);
        loadMoreView.setOnClickListener(v -> {
            if (onLoadMore != null) {
                onLoadMore.invoke();
            }
        });
    }

    private OrderRecyclerAdapter getAdapter() {
        if (adapter == null) {
            initViews();
        }
        return adapter;
    }

    public void setCallbacks(Callback0 onLoadMore, Callback0 onOrdersChanged) {
        this.onLoadMore = onLoadMore;
        this.onOrdersChanged = onOrdersChanged;
    }

    public void setActionEnabled(boolean enabled) {
        getAdapter().setActionEnabled(enabled);
    }

    /** Shows a loaded page: the first one replaces the rows, a later one is added below. */
    public void showOrders(ArrayList<OrderInfo> orders, boolean append, boolean hasMore) {
        if (append) {
            getAdapter().appendOrders(orders);
        } else {
            getAdapter().setOrders(orders);
        }
        emptyView.setVisibility(getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        ((View) loadMoreView.getParent()).setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    /** An order changed in its detail: its row takes it as it is now and is filed by its state. */
    public void updateOrder(OrderInfo order) {
        getAdapter().replaceOrder(order);
        getAdapter().updateOrderState(order.orderNo, order.orderState);
    }
}
