/*
 * Robolectric tests of the order detail screen. Each opens an order by number, waits for the
 * status text it expects, then checks the do button and panels that state offers. One test
 * confirms receipt of a shipped order through a dialog and checks both the returned OrderInfo and
 * the state the server now stores.
 */
package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.MainTestSupport.clickText;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Before
    public void setUp() {
        OrderTestSupport.start();
    }

    private static OrderDetailActivity open(String orderNo, int statusText) {
        // Builds the extras the detail screen reads: orderNo and type.
        Intent intent = new Intent().putExtra("orderNo", orderNo).putExtra("type", 1);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.order_status_tv);
        // Waiting for the expected status also proves the order has loaded, so callers can read
        // the other views at once.
        waitFor(() -> activity.getString(statusText).contentEquals(status.getText()));
        return activity;
    }

    private static String doButtonText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.do_btn)).getText().toString();
    }

    @Test
    public void eachStateShowsItsActions() {
        OrderDetailActivity unpaid = open("2026000001", R.string.kk_order_status_wait_paid);
        assertEquals(unpaid.getString(R.string.kk_pay_now), doButtonText(unpaid));
        // An unpaid order's pay button must be usable, not only labelled.
        assertTrue(unpaid.findViewById(R.id.do_btn).isEnabled());

        OrderDetailActivity refunding = open("2026000003", R.string.kk_order_status_wait_refund);
        assertEquals(refunding.getString(R.string.kk_refund_after_sales), doButtonText(refunding));

        // a refund the platform handles (8) has nothing to do
        OrderDetailActivity closed = open("2026000011", R.string.kk_order_status_closed);
        // The whole action bar is gone, not only its button.
        assertEquals(View.GONE, closed.findViewById(R.id.order_do_ll).getVisibility());
    }

    @Test
    public void confirmingReceiptMovesTheOrderToReceived() {
        OrderDetailActivity shipped = open("2026000002", R.string.kk_order_status_wait_already_delivered);
        assertEquals(shipped.getString(R.string.kk_order_confirm_receopt), doButtonText(shipped));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.express_info_rl).getVisibility());
        // A shipped order shows its express panel with the tracking number.
        assertEquals("SF2026000002", ((TextView) shipped.findViewById(R.id.tracking_number_tv)).getText().toString());

        shipped.findViewById(R.id.do_btn).performClick();
        // Receipt is confirmed only after the dialog's Sure button is tapped.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shipped.getString(R.string.kk_sure));
        waitFor(shipped::isFinishing);
        // The finished screen returns the updated order under the "orderInfo" extra, whose state
        // must now be 4.
        OrderInfo result = (OrderInfo) shadowOf(shipped).getResultIntent().getSerializableExtra("orderInfo");
        assertEquals(4, result.orderState);

        open("2026000002", R.string.kk_order_status_wait_confirm_receipt);
    }
}
