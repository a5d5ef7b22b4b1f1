/*
 * Builds and runs the seller's ship dialog. Builder.build must run before show, setScanResult or
 * showMessage, because it creates the views and the Dialog those methods use. setOrderNo and
 * setOnShipListener may be called at any time before the ship button is tapped. ship checks the
 * three values and sends a ShipOrderReq. On success it dismisses the dialog and passes the shipped
 * order number to the listener; a failure keeps the dialog open with an error line.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.ShipOrderReq;

/**
 * The seller's ship dialog: the courier company and the waybill number (typed, or filled from a
 * scan) are sent for the order; a shipped order is handed to the ship listener.
 */
public class OrderShipDialog {

    public static class Builder {
        private final Activity activity;
        private Dialog dialog;
        private EditText companyInput;
        private EditText waybillInput;
        private TextView messageText;
        private String orderNo;
        private Callback1<String> onShipListener;
        /**
         * The value is kept so that a setCancelable made before build still reaches the dialog
         * created there.
         */
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder build() {
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            // The padding is 16 dp converted to pixels; the button's vertical padding is half of
            // that.
            int padding = Util.dip2px(activity, 16);
            content.setPadding(padding, padding, padding, padding);
            companyInput = new EditText(activity);
            companyInput.setHint(R.string.kk_express_company);
            waybillInput = new EditText(activity);
            waybillInput.setHint(R.string.kk_tracking_number);
            messageText = new TextView(activity);
            messageText.setTextColor(Util.getColor(R.color.kk_fc3725));
            TextView shipButton = new TextView(activity);
            shipButton.setText(R.string.kk_shop);
            shipButton.setBackgroundResource(R.drawable.kk_white_selector);
            shipButton.setPadding(padding, padding / 2, padding, padding / 2);
            shipButton.setOnClickListener(v -> ship());
            content.addView(companyInput);
            content.addView(waybillInput);
            content.addView(messageText);
            content.addView(shipButton);
            dialog = new Dialog(activity);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            return this;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Before build there is no dialog yet; the stored value is applied when build creates
            // it.
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOnShipListener(Callback1<String> onShipListener) {
            this.onShipListener = onShipListener;
        }

        public void show() {
            // Each show clears any message left from an earlier attempt.
            messageText.setText("");
            dialog.show();
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * This overwrites whatever waybill the seller typed.
         */
        public void setScanResult(String waybillNumber) {
            waybillInput.setText(waybillNumber);
        }

        public void showMessage(String message) {
            messageText.setText(message);
        }

        private void ship() {
            String company = companyInput.getText().toString().trim();
            String waybill = waybillInput.getText().toString().trim();
            // Any missing piece, whether an order number never set or a blank company or waybill,
            // shows the incomplete message and sends nothing.
            if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(company) || TextUtils.isEmpty(waybill)) {
                showMessage(ResourceUtil.getString(R.string.kk_order_ship_incomplete));
                return;
            }
            // The order number is captured now, so the listener gets the order actually shipped
            // even if setOrderNo changes it while the request runs.
            final String shippedOrderNo = orderNo;
            HttpTaskManager.getInstance().addTask(new ShipOrderReq(activity, shippedOrderNo, company, waybill, parser -> {
                if (parser.isSuccess()) {
                    dialog.dismiss();
                    if (onShipListener != null) {
                        onShipListener.invoke(shippedOrderNo);
                    }
                } else {
                    // The dialog stays open with the typed values, so the seller can retry.
                    showMessage(ResourceUtil.getString(R.string.kk_order_ship_failed));
                }
            }));
        }
    }
}
