package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderRefundActivityTest {

    @Before
    public void setUp() {
        OrderTestSupport.start();
    }

    @Test
    public void showsAmountReasonAndProofPhotos() {
        OrderInfo order = new OrderInfo();
        order.orderNo = "2026000003";
        // The passed order carries only its number, so every value checked below comes from the
        // load.
        Intent intent = new Intent().putExtra("orderInfo", order).putExtra("type", 1);
        OrderRefundActivity activity = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
        TextView money = activity.findViewById(R.id.refund_money_tv);
        // Waits until the amount text is filled, which shows the refund has loaded.
        waitFor(() -> money.getText().length() > 0);
        assertEquals("¥181.00", money.getText().toString());
        assertEquals("Lid broken", ((TextView) activity.findViewById(R.id.refund_reason_tv)).getText().toString());
        assertEquals(2, ((GridView) activity.findViewById(R.id.proof_grid)).getAdapter().getCount());
        // With photos present, the refund_proof_tv view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.refund_proof_tv).getVisibility());
    }
}
