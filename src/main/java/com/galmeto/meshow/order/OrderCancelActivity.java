/*
 * Lets the buyer cancel an order with a typed reason. onCreate reads the order from the intent and
 * builds, in code, a vertical layout of title, reason field and submit button, and the button runs
 * cancelOrder. That method sends a CancelOrderReq with the order number and the reason. Only a
 * successful reply sets RESULT_OK and closes the screen.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.CancelOrderReq;
import com.galmeto.meshow.room.struct.OrderInfo;

/**
 * The buyer cancels a paid order that is not shipped yet, with a reason. It expects the order
 * under "orderInfo" and closes with RESULT_OK once the server has turned the order into a refund.
 */
public class OrderCancelActivity extends Activity {

    private OrderInfo orderInfo;
    private EditText reasonInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // Without an order there is nothing to cancel, so the screen closes at once, and returning
        // keeps the views from being built.
        if (orderInfo == null) {
            finish();
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.kk_order_cancel_reason);
        reasonInput = new EditText(this);
        TextView submitButton = new TextView(this);
        submitButton.setText(R.string.kk_order_cancel);
        submitButton.setBackgroundResource(R.drawable.kk_white_selector);
        submitButton.setOnClickListener(v -> cancelOrder());
        content.addView(title);
        content.addView(reasonInput);
        content.addView(submitButton);
        setContentView(content);
    }

    private void cancelOrder() {
        String reason = reasonInput.getText().toString().trim();
        // An empty reason is refused with a toast that reuses the reason prompt string, and no
        // request is sent.
        if (TextUtils.isEmpty(reason)) {
            Util.showToast(ResourceUtil.getString(R.string.kk_order_cancel_reason));
            return;
        }
        HttpTaskManager.getInstance().addTask(new CancelOrderReq(this, orderInfo.orderNo, reason, parser -> {
            // On failure the screen stays open with the reason kept, so the buyer can tap again.
            if (parser.isSuccess()) {
                setResult(RESULT_OK);
                finish();
            }
        }));
    }
}
