package com.galmeto.meshow.order.CommodityManage;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.order.BusinessServicesActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.CommodityApi;
import com.galmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommodityManageActivityTest {

    /** Starts the server stand-in with fresh commodity data, logged in as the given seller. */
    static void login(long userId) {
        StubServer.start();
        CommodityApi.reset();
        CommonSetting.getInstance().setUserId(userId);
        CommonSetting.getInstance().setToken("commodity-test");
        CommonSetting.getInstance().setVisitor(false);
    }

    private static CommodityManageActivity open() {
        BusinessServicesActivity services = Robolectric.buildActivity(BusinessServicesActivity.class).setup().get();
        services.findViewById(R.id.business_commodity_manage).performClick();
        return Robolectric.buildActivity(CommodityManageActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aJoinedSellerSeesHisCountsAndTheSourceTab() {
        login(10000001);
        CommodityManageActivity activity = open();
        CommonBarIndicator counts = activity.findViewById(R.id.manage_bar_indicator);
        waitFor(() -> counts.getChildCount() == 2 && "On sale (13)".contentEquals(((TextView) counts.getChildAt(0)).getText()));
        assertEquals("Off shelf (2)", ((TextView) counts.getChildAt(1)).getText().toString());
        // the tab on the shelf lists his goods
        ArrayList<View> rows = new ArrayList<>();
        waitFor(() -> {
            activity.getWindow().getDecorView().findViewsWithText(rows, "Tea 1", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        });
        CommonBarIndicator tabs = activity.findViewById(R.id.commodity_bar_indicator);
        assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_commodity_btn).getVisibility());
    }

    @Test
    public void aSellerNotYetJoinedHasNoSourceTab() {
        login(10000003);
        CommodityManageActivity activity = open();
        CommonBarIndicator tabs = activity.findViewById(R.id.commodity_bar_indicator);
        waitFor(() -> tabs.getChildAt(1).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.add_commodity_btn).getVisibility());
    }
}
