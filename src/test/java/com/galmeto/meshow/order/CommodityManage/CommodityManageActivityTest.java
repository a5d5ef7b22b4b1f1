/*
 * Robolectric tests of the seller's goods screen, opened from the Me tab. They cover the count
 * tabs, the source tab shown only to a joined seller, and the flows that a row's buttons open:
 * OrderConfirmActivity, OrderPayActivity and CommodityEditActivity. login also resets OrderApi so
 * every test starts from the same goods and order data, and CommodityListPageTest reuses it.
 * Started screens are read from the starting activity's shadow and built from that intent, and
 * results are fed back with receiveResult. storedOrder reads an order back from the server to
 * check what was kept.
 */
package com.galmeto.meshow.order.CommodityManage;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.order.OrderConfirmActivity;
import com.galmeto.meshow.order.OrderTestSupport;
import com.galmeto.meshow.pay.OrderPayActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderInfoReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.stubserver.OrderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommodityManageActivityTest {

    /** Logs the seller in as the app does, with fresh commodity and order data. */
    static void login(long userId) {
        MainTestSupport.login(userId);
        // Resetting OrderApi after the login keeps shelf moves, pick-ups and edits from one test
        // out of the next.
        OrderApi.reset();
    }

    /** My goods, opened from the Me tab's business services. */
    private static CommodityManageActivity open() {
        // The intent comes from openFromMeTab, which is given the business entry's id, and it
        // builds this screen.
        return Robolectric.buildActivity(CommodityManageActivity.class, OrderTestSupport.openFromMeTab(R.id.business_commodity_manage)).setup().get();
    }

    @Test
    public void aJoinedSellerSeesHisCountsAndTheSourceTab() {
        login(10000001);
        CommodityManageActivity activity = open();
        CommonBarIndicator counts = activity.findViewById(R.id.manage_bar_indicator);
        // The test waits for both count tabs and for 13 on sale before it reads the 2 off the
        // shelf.
        waitFor(() -> counts.getChildCount() == 2 && "On sale (13)".contentEquals(((TextView) counts.getChildAt(0)).getText()));
        assertEquals("Off shelf (2)", ((TextView) counts.getChildAt(1)).getText().toString());
        // the tab on the shelf lists his goods
        ArrayList<View> rows = new ArrayList<>();
        waitFor(() -> {
            // findViewsWithText adds to the same list on every poll, so the list is only checked
            // for being non-empty.
            activity.getWindow().getDecorView().findViewsWithText(rows, "Tea 1", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        });
        CommonBarIndicator tabs = activity.findViewById(R.id.commodity_bar_indicator);
        // Child 1 of the commodity tabs is the source tab; both it and the add button are visible
        // for this seller.
        assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_commodity_btn).getVisibility());
    }

    @Test
    public void aSellerNotYetJoinedHasNoSourceTab() {
        login(10000003);
        CommodityManageActivity activity = open();
        CommonBarIndicator tabs = activity.findViewById(R.id.commodity_bar_indicator);
        // The source tab is hidden only after the screen has loaded, so the test waits for GONE
        // before checking the add button.
        waitFor(() -> tabs.getChildAt(1).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.add_commodity_btn).getVisibility());
    }

    /** The row that shows the text, waited for. */
    private static View rowOf(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // The first match may be a nested text view, so the loop climbs to the RecyclerView's
        // direct child. It needs such an ancestor to exist.
        View row = found.get(0);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the button of the row that shows the product's name and opens what it starts for a result. */
    private static <T extends Activity> T tapRow(Activity activity, String name, int buttonId, Class<T> opened) {
        View row = rowOf(activity, name);
        ShadowActivity shadow = shadowOf(activity);
        // Empties the queue of intents started for a result, so the intent read after the click is
        // the one that click started.
        while (shadow.getNextStartedActivityForResult() != null) {
            // the screens started before are passed over
        }
        row.findViewById(buttonId).performClick();
        // peek leaves the intent in the queue; the get on the next line then removes it.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(opened.getName(), intent.getComponent().getClassName());
        // Building the opened screen from that intent lets the test work it as the next screen.
        return Robolectric.buildActivity(opened, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void previewOfASourceProductOrdersItFromItsSupplierAndItStaysUnpaid() {
        login(10000001);
        CommodityManageActivity activity = open();
        ((ViewGroup) activity.findViewById(R.id.commodity_bar_indicator)).getChildAt(1).performClick();
        // Preview on a product in the source tab opens the confirm screen.
        OrderConfirmActivity confirm = tapRow(activity, "Teapot", R.id.preview_btn, OrderConfirmActivity.class);
        // the supplier's coupon, and the product: its price plus its express price
        waitFor(() -> confirm.getString(R.string.kk_order_confirm_coupon_count, 1).equals(text(confirm, R.id.order_coupon_money))
                && confirm.findViewById(R.id.do_btn).isEnabled());
        assertEquals(confirm.getString(R.string.kk_confirm_order), text(confirm, R.id.kk_title_text));
        assertEquals("Teapot", text(confirm, R.id.products_name));
        assertEquals("Max", text(confirm, R.id.order_store_tv));
        assertEquals("¥88.00", text(confirm, R.id.products_money));
        // The 93.00 total is the ¥88.00 price plus a 5.00 express price, and the pay intent
        // carries it in hundredths as 9300.
        assertEquals("93.00", text(confirm, R.id.order_do_wait_paid_total_tv));

        confirm.findViewById(R.id.do_btn).performClick();
        ShadowActivity shadow = shadowOf(confirm);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent pay = shadow.getNextStartedActivityForResult().intent;
        assertEquals(9300L, pay.getLongExtra(OrderPayActivity.EXTRA_MONEY, 0));
        OrderPayActivity payActivity = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // The pay screen's result code is handed back to the confirm screen by hand, because built
        // Robolectric activities do not return results to each other.
        shadow.receiveResult(pay, shadowOf(payActivity).getResultCode(), null);
        assertEquals(false, confirm.isFinishing());
        OrderInfo stored = storedOrder(confirm, pay);
        // The stored order is in state 1, with supplier 10000002 as seller and 9300 still to pay.
        assertEquals(1, stored.orderState);
        assertEquals(10000002L, stored.sellerId);
        assertEquals(9300L, stored.waitPayMoney);
    }

    /** The order the server keeps for the payment the confirm screen started. */
    private static OrderInfo storedOrder(Activity confirm, Intent pay) {
        AtomicReference<OrderInfo> stored = new AtomicReference<>();
        // The request uses the pay info the confirm screen passed to the pay screen, and the
        // parser's callback stores the value it holds.
        HttpTaskManager.getInstance().addTask(new GetOrderInfoReq(confirm, pay.getStringExtra(OrderPayActivity.EXTRA_PAY_INFO),
                (ObjectValueParser<OrderInfo> p) -> stored.set(p.getValue())));
        // The wait ends only once the callback has stored an order; if the value stays null, it
        // keeps waiting.
        waitFor(() -> stored.get() != null);
        return stored.get();
    }

    @Test
    public void pickUpIsStoredAtWhatItPays() {
        login(10000001);
        CommodityManageActivity activity = open();
        // Tea 2, which she holds herself, is picked up from her own store: it costs only its express price
        OrderConfirmActivity pickUp = tapRow(activity, "Tea 2", R.id.pick_up_btn, OrderConfirmActivity.class);
        assertEquals(pickUp.getString(R.string.kk_pick_up_confirmation), text(pickUp, R.id.kk_title_text));
        assertEquals("Lily", text(pickUp, R.id.order_store_tv));
        assertEquals("¥12.00", text(pickUp, R.id.products_money));
        // A pick-up has nothing to pay although the product shows ¥12.00, so both the pay intent
        // and the stored order carry 0.
        assertEquals("0.00", text(pickUp, R.id.order_do_wait_paid_total_tv));
        waitFor(() -> pickUp.findViewById(R.id.do_btn).isEnabled());
        pickUp.findViewById(R.id.do_btn).performClick();
        Intent pay = OrderTestSupport.nextStartedForResult(pickUp, OrderPayActivity.class);
        // The default of -1 tells a missing extra apart from a real 0.
        assertEquals(0L, pay.getLongExtra(OrderPayActivity.EXTRA_MONEY, -1));
        assertEquals(0L, storedOrder(pickUp, pay).waitPayMoney);
    }

    /** Lily holds 3 of Tea 2: the row counts a pick-up down once its screen is left, and a fourth pick-up is refused. */
    @Test
    public void aPickUpBeyondWhatIsHeldIsRefused() {
        login(10000001);
        CommodityManageActivity activity = open();
        OrderConfirmActivity first = pickUp(activity, "Tea 2");
        confirmPickUp(first);
        first.onBackPressed();
        // The pick-up screen's result is handed to the goods screen by hand, so the row can count
        // down.
        shadowOf(activity).receiveResult(first.getIntent(), shadowOf(first).getResultCode(), null);
        // the row counts down what she holds
        OrderConfirmActivity second = pickUp(activity, activity.getString(R.string.kk_can_pick_up, 2));
        confirmPickUp(second);
        // Two more confirmations on the same screen make three in all. The fourth touch below gets
        // the sold-out toast and starts no pay screen.
        confirmPickUp(second);
        MainTestSupport.touch(second.findViewById(R.id.do_btn));
        waitFor(() -> second.getString(R.string.kk_bring_goods_sold_out).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(second).getNextStartedActivityForResult());
    }

    /** Touches Pick up in the row that shows the text: the confirm screen it opens. */
    private static OrderConfirmActivity pickUp(Activity activity, String text) {
        // The confirm screen is built from the intent the goods screen started for a result when
        // Pick up was touched.
        MainTestSupport.touch(rowOf(activity, text).findViewById(R.id.pick_up_btn));
        return Robolectric.buildActivity(OrderConfirmActivity.class,
                OrderTestSupport.nextStartedForResult(activity, OrderConfirmActivity.class)).setup().get();
    }

    /** Confirms the pick-up once the address is in; the pay screen it opens leaves it unpaid. */
    private static void confirmPickUp(OrderConfirmActivity pickUp) {
        waitFor(() -> pickUp.findViewById(R.id.do_btn).isEnabled());
        MainTestSupport.touch(pickUp.findViewById(R.id.do_btn));
        // The pay intent is taken but never built, so no payment runs.
        OrderTestSupport.nextStartedForResult(pickUp, OrderPayActivity.class);
    }

    @Test
    public void aGoodDistributedFromTheSourceTabGoesOnSale() {
        login(10000001);
        CommodityManageActivity activity = open();
        CommonBarIndicator tabs = activity.findViewById(R.id.commodity_bar_indicator);
        // Child 1 is the source tab.
        tabs.getChildAt(1).performClick();
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            activity.getWindow().getDecorView().findViewsWithText(found, "Tea tray", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View row = found.get(0);
        // Climbs to the RecyclerView's direct child, as rowOf does.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.distribution_state_btn).performClick();
        // Distribution must be confirmed in a dialog, whose button is matched by its label text.
        MainTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.kk_distribute_prodict_confirm));
        tabs.getChildAt(0).performClick();
        CommonBarIndicator counts = activity.findViewById(R.id.manage_bar_indicator);
        // Back on the selling tab, the count rises from 13 to 14.
        waitFor(() -> "On sale (14)".contentEquals(((TextView) counts.getChildAt(0)).getText()));
    }

    @Test
    public void editShowsTheProductAndASaveRefreshesTheList() {
        login(10000001);
        CommodityManageActivity activity = open();
        CommodityEditActivity editor = tapRow(activity, "Tea 1", R.id.edit_btn, CommodityEditActivity.class);
        EditText name = editor.findViewById(R.id.commodity_name_edit);
        assertEquals("Tea 1", name.getText().toString());
        assertEquals("11.00", text(editor, R.id.commodity_price_edit));
        assertEquals("20", text(editor, R.id.commodity_stock_edit));

        name.setText("");
        editor.findViewById(R.id.commodity_save_btn).performClick();
        // With an empty name, the save shows the incomplete toast and the editor stays open.
        assertEquals(editor.getString(R.string.kk_commodity_edit_incomplete), ShadowToast.getTextOfLatestToast());
        name.setText("Green tea");
        editor.findViewById(R.id.commodity_save_btn).performClick();
        waitFor(editor::isFinishing);
        // The editor finishes after a successful save, and its result is passed back by hand so
        // the goods list shows the new name.
        shadowOf(activity).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        ArrayList<View> rows = new ArrayList<>();
        waitFor(() -> {
            activity.getWindow().getDecorView().findViewsWithText(rows, "Green tea", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        });
    }
}
