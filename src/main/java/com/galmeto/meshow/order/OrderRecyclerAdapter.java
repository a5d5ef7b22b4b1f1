/*
 * Holds the order list behind a RecyclerView, choosing each row's holder by that order's state and
 * keeping the list in step with state changes reported by the rows. Holders report through
 * itemCallback, and a state change goes to updateOrderState. That method either rewrites the
 * order's state in place or drops the order when it no longer fits the current filter, then tells
 * the listener. Shipping opens one shared ship dialog, and a successful ship feeds back into the
 * same update with state 3.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;

public class OrderRecyclerAdapter extends RecyclerView.Adapter<BaseOrderViewHolder> {
    private Context context;
    private IOrderRecyclerAdapterListener listener;
    private ArrayList<OrderInfo> orders;
    private int pageType;
    private boolean actionEnabled = true;
    private OrderShipDialog.Builder shipDialog;
    /**
     * This is the filter of the tab being shown, and updateOrderState uses it to decide which
     * state changes remove an order. Its default of 0 removes nothing.
     */
    private int filterState;

    private BaseOrderViewHolder.BaseOrderViewHoderCallback itemCallback = new BaseOrderViewHolder.BaseOrderViewHoderCallback() {
        @Override
        public void onOrderStateChanged(String orderNo, int newState) {
            updateOrderState(orderNo, newState);
        }

        @Override
        public void onShipOrder(String orderNo) {
            // The dialog is built once, from the activity on top, and reused. Its ship listener
            // shows a success toast and then marks the shipped order as state 3.
            if (shipDialog == null) {
                KKCommonApplication.getInstance().withTopActivity(activity -> {
                    shipDialog = new OrderShipDialog.Builder(activity).build();
                    shipDialog.setCancelable(true);
                    shipDialog.setOnShipListener(shippedOrderNo -> {
                        Util.showToast(ResourceUtil.getString(R.string.kk_successful_delivery));
                        updateOrderState(shippedOrderNo, 3);
                    });
                });
            }
            // Each call points the shared dialog at the new order number before showing it.
            shipDialog.setOrderNo(orderNo);
            shipDialog.show();
        }
    };

    public OrderRecyclerAdapter(Context context, int pageType) {
        this.context = context;
        this.pageType = pageType;
    }

    public void setFilterState(int filterState) {
        this.filterState = filterState;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the order state itself, which onCreateViewHolder maps to a holder
        // class. Positions past the end of the list give 0.
        if (orders != null && position < orders.size())
            return orders.get(position).orderState;
        return 0;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public BaseOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseOrderViewHolder viewHolder = null;
        View itemView = LayoutInflater.from(context).inflate(R.layout.kk_order_recycler_item, parent, false);
        switch (viewType) {
            case 1:
                viewHolder = new OrderWaitPaidViewHolder(itemView, pageType, actionEnabled, itemCallback);
                break;
            case 2:
                viewHolder = new OrderWaitDeliveredViewHolder(itemView, pageType, actionEnabled, itemCallback);
                break;
            case 3:
                viewHolder = new OrderAlreadyDeliveredViewHolder(itemView, pageType, actionEnabled, itemCallback);
                break;
            case 4:
                viewHolder = new OrderConfirmReceiptViewHolder(itemView, pageType, actionEnabled, itemCallback);
                break;
            case 5:
                viewHolder = new OrderRefundViewHolder(itemView, pageType, actionEnabled, itemCallback);
                break;
            case 6:
                viewHolder = new OrderRefundSuccessViewHolder(itemView, pageType, actionEnabled, itemCallback);
                break;
            case 7:
                viewHolder = new OrderAutoCancelViewHolder(itemView, pageType, actionEnabled, itemCallback);
                break;
            case 8:
                viewHolder = new OrderPendingViewHolder(itemView, pageType, actionEnabled, itemCallback);
                break;
            default:
                break;
        }
        // States outside 1 to 8, such as the 0 returned past the list, fall back to the wait-paid
        // holder, so a holder is always returned.
        if (viewHolder == null) {
            viewHolder = new OrderWaitPaidViewHolder(itemView, pageType, actionEnabled, itemCallback);
        }
        return viewHolder;
    }

    public void setOrders(ArrayList<OrderInfo> orders) {
        // The given orders are copied into the adapter's own list, so later changes to the
        // caller's list do not reach it. Null or empty input leaves an empty list.
        if (this.orders == null) {
            this.orders = new ArrayList<>();
        } else {
            this.orders.clear();
        }
        if (orders != null && orders.size() > 0)
            this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void appendOrders(ArrayList<OrderInfo> orders) {
        // Null or empty input is ignored and triggers no refresh.
        if (orders != null && orders.size() > 0) {
            if (this.orders == null) {
                this.orders = new ArrayList<>();
            }
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BaseOrderViewHolder holder, int position) {
        holder.bindOrder(orders.get(position));
    }

    public void setListener(IOrderRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first order with a matching number is handled, and an empty number or list does
     * nothing. Example: with filterState 2, updateOrderState(no, 3) after shipping removes the
     * row. With filterState 5, a move to state 6 keeps the row and rewrites its state.
     */
    public void updateOrderState(String orderNo, int pageState) {
        if (orders != null && orders.size() != 0 && !TextUtils.isEmpty(orderNo)) {
            for (OrderInfo orderInfo : orders) {
                if (orderInfo != null && orderNo.equals(orderInfo.orderNo)) {
                    // an order whose new state no longer matches the current filter leaves the list
                    if (filterState == 1) {
                        if (pageState != 1) {
                            removeOrder(orderInfo);
                            return;
                        }
                    } else if (filterState == 2) {
                        if (pageState != 2) {
                            removeOrder(orderInfo);
                            return;
                        }
                    } else if (filterState == 3) {
                        if (pageState != 3) {
                            removeOrder(orderInfo);
                            return;
                        }
                    } else if (filterState == 5) {
                        if (pageState != 5 && pageState != 6) {
                            removeOrder(orderInfo);
                            return;
                        }
                    }
                    orderInfo.orderState = pageState;
                    // A full refresh re-reads every view type, so the changed order is rebound
                    // with the holder for its new state.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onOrdersChanged();
                    }
                    break;
                }
            }
        }
    }

    /** The row of the order's number holds the order as given (its money after a coupon, say); updateOrderState shows it. */
    public void replaceOrder(OrderInfo order) {
        // Every row with the same number is replaced, not only the first, and null rows are
        // skipped.
        for (int i = 0; orders != null && i < orders.size(); i++) {
            if (orders.get(i) != null && TextUtils.equals(order.orderNo, orders.get(i).orderNo)) {
                orders.set(i, order);
            }
        }
    }

    private void removeOrder(OrderInfo orderInfo) {
        // After removal the listener hears onOrdersChanged, and then onListEmpty once the last
        // order is gone.
        if (orders != null && orders.contains(orderInfo)) {
            orders.remove(orderInfo);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onOrdersChanged();
                if (orders.size() == 0) {
                    listener.onListEmpty();
                }
            }
        }
    }

    /**
     * The flag is read only when a holder is created, so holders already made keep the value they
     * received.
     */
    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    public void showShipMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Messages are shown only inside an open dialog. An empty message, or a closed or
            // never-built dialog, drops them.
            if (shipDialog != null && shipDialog.isShowing()) {
                shipDialog.showMessage(message);
            }
        }
    }

    public interface IOrderRecyclerAdapterListener {
        void onOrdersChanged();
        void onListEmpty();
    }
}
