/*
 * Tests OrderRecyclerAdapter on its own, with no activity. One test checks that rows whose state
 * changes away from the filter state are dropped and that the listener hears once when the list
 * empties. The other creates a holder for every view type from 0 to 8 and binds null to each.
 */
package com.galmeto.meshow.order;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.galmeto.meshow.room.struct.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OrderRecyclerAdapterTest {

    /**
     * Builds an order with only a number and a state, which is all these tests read.
     */
    private static OrderInfo order(String orderNo, int state) {
        OrderInfo order = new OrderInfo();
        order.orderNo = orderNo;
        order.orderState = state;
        return order;
    }

    @Test
    public void anOrderLeavingTheFilteredStateLeavesTheList() {
        OrderRecyclerAdapter adapter = new OrderRecyclerAdapter(RuntimeEnvironment.getApplication(), 2);
        AtomicInteger emptied = new AtomicInteger();
        adapter.setListener(new OrderRecyclerAdapter.IOrderRecyclerAdapterListener() {
            @Override
            public void onOrdersChanged() {
            }

            @Override
            public void onListEmpty() {
                // Counts the calls so the test can check the listener fires exactly once.
                emptied.incrementAndGet();
            }
        });
        ArrayList<OrderInfo> orders = new ArrayList<>();
        orders.add(order("A", 5));
        orders.add(order("B", 5));

        // The filter is set before the orders, so both rows start in the filtered state 5.
        adapter.setFilterState(5);
        adapter.setOrders(orders);
        adapter.updateOrderState("A", 6); // a finished refund stays among the refunds
        assertEquals(2, adapter.getItemCount());
        // The view type equals the row's order state, so the first row now reports 6.
        assertEquals(6, adapter.getItemViewType(0));

        adapter.updateOrderState("A", 4);
        adapter.updateOrderState("B", 4);
        assertEquals(0, adapter.getItemCount());
        // Two updates empty the list, but onListEmpty fires only once, on the update that removes
        // the last row.
        assertEquals(1, emptied.get());
    }

    @Test
    public void everyHolderOfTheDistributedListBindsNoOrderWithoutFailing() {
        OrderRecyclerAdapter adapter = new OrderRecyclerAdapter(RuntimeEnvironment.getApplication(), 3);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int state = 0; state <= 8; state++) {
            // Each holder must bind a null order without throwing.
            adapter.onCreateViewHolder(parent, state).bindOrder(null);
        }
    }
}
