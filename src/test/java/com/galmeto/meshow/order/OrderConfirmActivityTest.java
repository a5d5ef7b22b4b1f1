package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.pay.OrderPayActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderInfoReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    @Before
    public void setUp() {
        OrderTestSupport.start();
    }

    @Test
    public void submittedOrderStaysUnpaidWhenPaymentIsCancelled() {
        ProductInfo product = new ProductInfo();
        product.productId = 501;
        product.productName = "Tea cup";
        product.productPrice = 1999;
        product.productCount = 1;
        OrderInfo draft = new OrderInfo();
        draft.sellerId = 10000002;
        draft.sellerNickname = "Tea Shop";
        draft.products = new ArrayList<>();
        draft.products.add(product);
        draft.orderMoney = 1999;
        draft.expressMoney = 500;
        Intent intent = new Intent().putExtra("orderInfo", draft);
        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();

        TextView name = activity.findViewById(R.id.receipt_name_tv);
        TextView coupons = activity.findViewById(R.id.order_coupon_money);
        waitFor(() -> "Li Lei".contentEquals(name.getText())
                && activity.getString(R.string.kk_order_confirm_coupon_count, 1).contentEquals(coupons.getText()));
        assertEquals("24.99", ((TextView) activity.findViewById(R.id.order_do_wait_paid_total_tv)).getText().toString());
        assertTrue(activity.findViewById(R.id.do_btn).isEnabled());

        activity.findViewById(R.id.do_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(OrderPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        String orderNo = pay.intent.getStringExtra(OrderPayActivity.EXTRA_PAY_INFO);
        assertEquals(2499L, pay.intent.getLongExtra(OrderPayActivity.EXTRA_MONEY, 0));

        OrderPayActivity payActivity = Robolectric.buildActivity(OrderPayActivity.class, pay.intent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payActivity).getResultCode());
        shadow.receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        AtomicReference<OrderInfo> stored = new AtomicReference<>();
        HttpTaskManager.getInstance().addTask(new GetOrderInfoReq(activity, orderNo,
                (ObjectValueParser<OrderInfo> p) -> stored.set(p.getValue())));
        waitFor(() -> stored.get() != null);
        assertEquals(1, stored.get().orderState);
        assertEquals(2499L, stored.get().waitPayMoney);
        assertEquals(0L, stored.get().payMoney);
    }
}
