package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.BusinessUnderWayIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void setUp() {
        OrderTestSupport.start();
    }

    private static List<String> tabTitles(ViewGroup indicator) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            titles.add(((TextView) indicator.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void buyerListShowsTheStoredOrdersByState() {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, OrderTestSupport.openFromMeTab(R.id.business_my_order)).setup().get();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.order_list_rv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        RecyclerView list = activity.findViewById(R.id.order_list_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // newest first: refunding, shipped, unpaid
        List<String> states = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            states.add(((TextView) list.getChildAt(i).findViewById(R.id.item_status_tv)).getText().toString());
        }
        assertEquals(3, states.size());
        assertEquals(activity.getString(R.string.kk_order_status_wait_refund), states.get(0));
        assertEquals(activity.getString(R.string.kk_tab_wait_receive), states.get(1));
        assertEquals(activity.getString(R.string.kk_order_status_wait_paid), states.get(2));
    }

    @Test
    public void sellerUnderWayTabsShowTheCounts() {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, OrderTestSupport.openFromMeTab(R.id.business_order_manage)).setup().get();
        String toShip = activity.getString(R.string.kk_order_tab_wait_ship) + "(2)";
        waitFor(() -> activity.findViewById(R.id.business_under_way_indicator) != null
                && tabTitles(activity.findViewById(R.id.business_under_way_indicator)).get(0).equals(toShip));
        BusinessUnderWayIndicator indicator = activity.findViewById(R.id.business_under_way_indicator);
        assertEquals(activity.getString(R.string.kk_order_tab_wait_pay) + "(1)", tabTitles(indicator).get(1));
        assertEquals(activity.getString(R.string.kk_tab_wait_receive) + "(1)", tabTitles(indicator).get(2));
        assertEquals(activity.getString(R.string.kk_order_tab_refunding) + "(0)", tabTitles(indicator).get(3));
        ViewGroup orderTabs = activity.findViewById(R.id.business_order_status_indicator);
        waitFor(() -> tabTitles(orderTabs).get(0).equals(activity.getString(R.string.kk_order_tab_under_way) + "(4)"));
    }
}
