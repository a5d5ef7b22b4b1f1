package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.MainTestSupport.clickText;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.pay.OrderPayActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.BusinessUnderWayIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void setUp() {
        // Logs in as buyer 10000001 and resets OrderApi, so orders changed by an earlier test,
        // such as a cancelled one, do not leak into this one.
        OrderTestSupport.start();
    }

    /**
     * Reads every child of the indicator as a TextView, in order, so index 0 is the leftmost tab.
     */
    private static List<String> tabTitles(ViewGroup indicator) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            titles.add(((TextView) indicator.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The buyer's order list, opened from the Me tab, with its rows laid out. */
    private static RecyclerView buyerList() {
        // Opens the list the way a user does: Me tab, then business services, then the my-order
        // entry.
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, OrderTestSupport.openFromMeTab(R.id.business_my_order)).setup().get();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.order_list_rv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 7;
        });
        RecyclerView list = activity.findViewById(R.id.order_list_rv);
        // Measuring and laying out at 1080 by 8000 makes the RecyclerView create a child for every
        // row. The tall height leaves room for all seven, so callers can reach rows by getChildAt
        // index.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    @Test
    public void buyerListShowsTheStoredOrdersOfEveryState() {
        RecyclerView list = buyerList();
        // newest first: a refund the platform handles (8), closed unpaid (7), refunded (6), paid (2),
        // refunding (5), shipped (3), unpaid (1)
        List<String> states = new ArrayList<>();
        // Child order is screen order, so this reads the statuses top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            states.add(((TextView) list.getChildAt(i).findViewById(R.id.item_status_tv)).getText().toString());
        }
        Context c = list.getContext();
        assertEquals(Arrays.asList(c.getString(R.string.kk_order_refunding), c.getString(R.string.kk_order_close),
                c.getString(R.string.kk_order_status_refund_success), c.getString(R.string.kk_order_status_wait_delivered),
                c.getString(R.string.kk_order_status_wait_refund), c.getString(R.string.kk_tab_wait_receive),
                c.getString(R.string.kk_order_status_wait_paid)), states);
        // Prices show as ¥ with two decimals: row 2 (refunded) shows ¥45.00 and row 1 (closed
        // unpaid) shows ¥135.00.
        assertEquals("¥45.00", ((TextView) list.getChildAt(2).findViewById(R.id.item_price_tv)).getText().toString());
        assertEquals("¥135.00", ((TextView) list.getChildAt(1).findViewById(R.id.item_price_tv)).getText().toString());
    }

    @Test
    public void cancellingAPaidOrderTurnsItIntoARefund() {
        RecyclerView list = buyerList();
        // Row 3 is the paid order in the newest-first order checked by the previous test.
        list.getChildAt(3).performClick();
        Activity top = (Activity) list.getContext();
        // Kept so that a second detail screen can later be opened from the same intent.
        Intent detailIntent = shadowOf(top).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        TextView doButton = detail.findViewById(R.id.do_btn);
        // Cancel appears on the do button only once the detail has loaded the paid order.
        waitFor(() -> detail.getString(R.string.kk_order_cancel).contentEquals(doButton.getText()));
        doButton.performClick();
        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // a reason is required
        clickText(cancel.getWindow().getDecorView(), cancel.getString(R.string.kk_order_cancel));
        assertEquals(cancel.getString(R.string.kk_order_cancel_reason), ShadowToast.getTextOfLatestToast());
        assertEquals(false, cancel.isFinishing());
        // The reason field has no id used here. It is found by position as the second child of the
        // content view's first child, so a layout change moves it.
        EditText reason = (EditText) ((ViewGroup) ((ViewGroup) cancel.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        reason.setText("Ordered twice");
        clickText(cancel.getWindow().getDecorView(), cancel.getString(R.string.kk_order_cancel));
        waitFor(cancel::isFinishing);
        // Feeds the cancel screen's result code to the detail, whose status must then turn to
        // waiting for refund.
        shadowOf(detail).receiveResult(cancel.getIntent(), shadowOf(cancel).getResultCode(), null);
        String refunding = detail.getString(R.string.kk_order_status_wait_refund);
        assertEquals(refunding, ((TextView) detail.findViewById(R.id.order_status_tv)).getText().toString());
        // the server holds it as a refund too
        OrderDetailActivity again = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> refunding.contentEquals(((TextView) again.findViewById(R.id.order_status_tv)).getText()));
    }

    /** A coupon taken in the detail of the unpaid ¥93.00 order, then paid for: its row shows what is left to pay. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCouponTakenInTheDetailShowsInTheRow() {
        RecyclerView list = buyerList();
        // Row 6 is the unpaid ¥93.00 order, the last in the newest-first list.
        list.getChildAt(6).performClick();
        Activity top = (Activity) list.getContext();
        Intent detailIntent = shadowOf(top).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        android.view.View couponRow = detail.findViewById(R.id.order_coupon_rl);
        waitFor(couponRow::isShown);
        MainTestSupport.touch(couponRow);
        // Retries until the coupon popup exists and holds a ¥10 entry to click.
        waitFor(() -> clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "¥10"));
        MainTestSupport.touch(detail.findViewById(R.id.do_btn));
        // The do button starts the pay screen for a result. Waiting for it ensures the coupon
        // choice has been submitted.
        Intent pay = OrderTestSupport.nextStartedForResult(detail, OrderPayActivity.class);
        // the detail reloads the order with its coupon while it is paid for
        waitFor(() -> detail.orderInfo.waitPayMoney == 8300);
        // Payment is cancelled, so the order stays unpaid but keeps its coupon.
        shadowOf(detail).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // Passes the detail's result to the list screen, which then updates the row.
        shadowOf(top).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> {
            // Laid out again on every poll so the RecyclerView rebinds the changed row into its
            // child before the price is read.
            list.layout(0, 0, 1080, 8000);
            return "¥83.00".contentEquals(((TextView) list.getChildAt(6).findViewById(R.id.item_price_tv)).getText());
        });
    }

    /**
     * Lily buys the tea tray (Max's, which Rosa distributes) in Rosa's room and leaves it unpaid; Rosa
     * logs in and her distribution orders list it, by tab: all, under way, settled, expired; its
     * details show her commission.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPurchaseInRosasRoomIsHerDistributionOrder() throws Exception {
        // The buyer orders the tea tray in the owner's room and confirms, then leaves it unpaid
        // once the pay screen starts.
        OrderConfirmActivity confirm = OrderTestSupport.buyInRosasRoom("Tea tray");
        MainTestSupport.touch(confirm.findViewById(R.id.do_btn));
        OrderTestSupport.nextStartedForResult(confirm, OrderPayActivity.class);
        // Disconnects the buyer's room socket before switching users.
        SocketManager.disconnect();
        // Drains the screens the confirm screen started, so none is left for a later step to pick
        // up.
        while (shadowOf(confirm).getNextStartedActivity() != null) {
            // Lily's screens are passed over
        }

        // From here on the app runs as user 1001, the room owner who distributes the good.
        MainTestSupport.login(1001);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, OrderTestSupport.openFromMeTab(R.id.business_distribute_order)).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.distribute_order_status_indicator);
        // Expected row counts for the tabs in order: all 1, under way 1, settled 0, expired 0.
        int[] counts = {1, 1, 0, 0};
        for (int tab = 0; tab < counts.length; tab++) {
            tabs.getChildAt(tab).performClick();
            // Copied into a local so the lambda captures an effectively final value.
            int count = counts[tab];
            // shownOrders answers -1 until the page's list and adapter exist, so a count of 0 is
            // not matched before the tab has loaded.
            waitFor(() -> shownOrders(activity) == count);
        }
        tabs.getChildAt(0).performClick();
        RecyclerView list = shownList(activity);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        list.getChildAt(0).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The commission text is filled only after the detail loads the distribution order, hence
        // the wait.
        waitFor(() -> "¥4.50".contentEquals(((TextView) detail.findViewById(R.id.order_distribute_paid_tv)).getText()));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.distribute_info_ll).getVisibility());
    }

    /** Lily's coupon from Max, taken on his tea tray in Rosa's room, lowers the total by its ¥10.00: ¥35.00 is paid. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCouponTakenInRosasRoomLowersTheTotal() throws Exception {
        OrderConfirmActivity confirm = OrderTestSupport.buyInRosasRoom("Tea tray");
        MainTestSupport.touch(confirm.findViewById(R.id.order_coupon_rl));
        android.view.View[] coupon = new android.view.View[1];
        waitFor(() -> (coupon[0] = OrderTestSupport.shownText("¥10")) != null);
        MainTestSupport.touch(coupon[0]);
        // The tray's ¥45.00 total minus the ¥10 coupon leaves 35.00.
        assertEquals("35.00", ((TextView) confirm.findViewById(R.id.order_do_wait_paid_total_tv)).getText().toString());
        MainTestSupport.touch(confirm.findViewById(R.id.do_btn));
        Intent pay = OrderTestSupport.nextStartedForResult(confirm, OrderPayActivity.class);
        // The pay screen receives the same total in hundredths: 35.00 becomes 3500.
        assertEquals(3500L, pay.getLongExtra(OrderPayActivity.EXTRA_MONEY, 0));
        SocketManager.disconnect();
    }

    /** Rosa's second scarf is sold out: its order is refused, with the reason shown. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSoldOutGoodIsRefused() throws Exception {
        OrderConfirmActivity confirm = OrderTestSupport.buyInRosasRoom("Scarf 2");
        MainTestSupport.touch(confirm.findViewById(R.id.do_btn));
        waitFor(() -> confirm.getString(R.string.kk_bring_goods_sold_out).equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started for a result, so the refused order never reaches the pay screen.
        assertEquals(null, shadowOf(confirm).getNextStartedActivityForResult());
        SocketManager.disconnect();
    }

    /** The order list of the pager's current page (its scroll to the page is an animation the test clock holds). */
    private static RecyclerView shownList(Activity activity) {
        // The pager's children are not kept in page order. Each page lies one pager width to the
        // right of the last, so the current page's view is the child whose left edge is
        // currentItem times width.
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.view_page);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(R.id.order_list_rv);
            }
        }
        // Null when no child sits at that offset yet, for example before layout.
        return null;
    }

    private static int shownOrders(Activity activity) {
        RecyclerView list = shownList(activity);
        // Returns -1 for a missing list or adapter, which keeps "not loaded" apart from an empty
        // list with 0 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void sellerUnderWayTabsShowTheCounts() {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, OrderTestSupport.openFromMeTab(R.id.business_order_manage)).setup().get();
        String toShip = activity.getString(R.string.kk_order_tab_wait_ship) + "(2)";
        // The indicator appears and gets its counts only after the server answers, so this waits
        // for both before the other titles are read.
        waitFor(() -> activity.findViewById(R.id.business_under_way_indicator) != null
                && tabTitles(activity.findViewById(R.id.business_under_way_indicator)).get(0).equals(toShip));
        // Each title is the tab name with its count in parentheses: to ship 2, to pay 1, to
        // receive 1, refunding 0.
        BusinessUnderWayIndicator indicator = activity.findViewById(R.id.business_under_way_indicator);
        assertEquals(activity.getString(R.string.kk_order_tab_wait_pay) + "(1)", tabTitles(indicator).get(1));
        assertEquals(activity.getString(R.string.kk_tab_wait_receive) + "(1)", tabTitles(indicator).get(2));
        assertEquals(activity.getString(R.string.kk_order_tab_refunding) + "(0)", tabTitles(indicator).get(3));
        ViewGroup orderTabs = activity.findViewById(R.id.business_order_status_indicator);
        // The order tabs' under-way title counts 4, the sum 2 + 1 + 1 + 0 of the tabs above.
        waitFor(() -> tabTitles(orderTabs).get(0).equals(activity.getString(R.string.kk_order_tab_under_way) + "(4)"));
    }
}
