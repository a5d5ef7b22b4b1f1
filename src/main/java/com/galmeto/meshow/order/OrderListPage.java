package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

/**
 * A page of orders: its model loads the list named by two statuses, its UI shows it. The orders
 * load when the page is first shown (or refreshed); a changed order coming back from its detail
 * replaces its row, and any change is told to the order-changed listener.
 */
public abstract class OrderListPage implements IPage {

    protected Context context;
    private final BaseOrderModel model;
    private BaseOrderUI ui;
    private View rootView;
    private boolean enabled = true;
    private boolean shown;
    private boolean loaded;
    private Callback0 activateCallback;
    private Callback0 onOrderChangedListener;

    public OrderListPage(Context context) {
        this.context = context;
        this.model = createModel();
    }

    protected abstract BaseOrderUI createUI(View rootView);

    protected abstract BaseOrderModel createModel();

    /** false hides the rows' actions (pay, ship, confirm receipt, after-sales). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (ui != null) {
            ui.setActionEnabled(enabled);
        }
    }

    /** Told when this page becomes the selected one. */
    public void setActivateCallback(Callback0 activateCallback) {
        this.activateCallback = activateCallback;
    }

    public void setOnOrderChangedListener(Callback0 onOrderChangedListener) {
        this.onOrderChangedListener = onOrderChangedListener;
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_order_list_page, null);
            ui = createUI(rootView);
            ui.setActionEnabled(enabled);
            ui.setCallbacks(() -> loadOrders(true), () -> {
                if (onOrderChangedListener != null) {
                    onOrderChangedListener.invoke();
                }
            });
        }
        return rootView;
    }

    private void loadOrders(boolean append) {
        getView();
        model.loadOrders(append, (orders, hasMore) -> {
            if (orders != null) {
                ui.showOrders(orders, append, hasMore);
            } else if (!append) {
                loaded = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        loaded = true;
        loadOrders(false);
    }

    @Override
    public void onPageEnter() {
        if (!loaded) {
            onRefresh();
        }
    }

    @Override
    public void setSelected(boolean selected, boolean animate) {
        shown = selected;
        if (selected) {
            onPageEnter();
            if (activateCallback != null) {
                activateCallback.invoke();
            }
        }
    }

    @Override
    public void deactivate() {
        shown = false;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        if (!loaded && shown) {
            onRefresh();
        }
    }

    /** An order changed in its detail comes back as "orderInfo"; a payment result reloads. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || ui == null) {
            return;
        }
        OrderInfo orderInfo = data == null ? null : (OrderInfo) data.getSerializableExtra("orderInfo");
        if (orderInfo != null) {
            ui.updateOrder(orderInfo);
        } else {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        model.release();
        if (ui != null) {
            ui.onDestroy();
        }
    }
}
