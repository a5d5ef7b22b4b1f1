/*
 * Tests the bring-goods feature in two ways. The first test puts BringGoodsAdapter in a
 * RecyclerView and lays it out at a fixed size so that both rows are bound. It then checks each
 * row's position, name, price and stock label, and what a tap on the go-see view passes to the
 * click callback. The second test launches a mini program through BringGoodsUtil and reads the
 * built path from logs under the BringGoodsUtil tag, turning ReleaseConfig.showLog on first.
 */
package com.galmeto.kkcommon.bringgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.MeshowSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.struct.BringGoodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BringGoodsTest {

    /**
     * The price is kept in hundredths: 1250 is shown as ￥12.5.
     */
    private static BringGoodInfo good(String name, long price, int stock) {
        BringGoodInfo info = new BringGoodInfo();
        info.itemName = name;
        info.itemPrice = price;
        info.stockNum = stock;
        return info;
    }

    @Test
    public void theListShowsEachGoodAndATapHandsItOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> clicked = new ArrayList<>();
        BringGoodsAdapter adapter = new BringGoodsAdapter(activity, (data, typeClick) -> {
            clicked.add(data);
            clicked.add(typeClick);
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        ArrayList<BringGoodInfo> goods = new ArrayList<>();
        goods.add(good("Teapot", 8800, 5));
        goods.add(good("Tea towel", 1250, 0));
        adapter.setGoods(goods);
        // Without an explicit measure and layout the RecyclerView has no size and binds no rows,
        // so getChildAt would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View second = list.getChildAt(1);
        // Displayed positions start at 1, so the second row reads 2.
        assertEquals("2", ((TextView) second.findViewById(R.id.good_position_tv)).getText().toString());
        assertEquals("Tea towel", ((TextView) second.findViewById(R.id.good_introduction_tv)).getText().toString());
        assertEquals("￥12.5", ((TextView) second.findViewById(R.id.good_price_tv)).getText().toString());
        // The status label shows for the good with zero stock and stays hidden for the good that
        // has stock.
        assertEquals(View.VISIBLE, second.findViewById(R.id.good_status_tv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.good_status_tv).getVisibility());

        list.getChildAt(0).findViewById(R.id.go_see_tv).performClick();
        assertSame(goods.get(0), clicked.get(0));
        assertEquals(1, clicked.get(1));
    }

    @Test
    public void aMiniProgramOpensWithThePositionAndTheUser() {
        ReleaseConfig.showLog = true;
        com.galmeto.meshow.main.MainTestSupport.login(10000001);
        BringGoodsUtil.launchMiniProgramAtPosition("pages/goods/index?id=701", 2);
        // The logged path is the given path with position and the user id appended as t_id query
        // parameters.
        assertEquals("[mini_program = pages/goods/index?id=701&position=2&t_id=10000001]", paths().toString());
        // the request went to the WeChat API (which finds no WeChat app here)
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));

        // a visitor has no user id to give, so nothing opens
        MeshowSetting.getInstance().clearLogin();
        BringGoodsUtil.launchMiniProgramAtPosition("pages/goods/index?id=702", 1);
        // Still only one logged path: with no login, nothing was built or sent for the second
        // good.
        assertEquals(1, paths().size());
    }

    private static List<String> paths() {
        List<String> paths = new ArrayList<>();
        ShadowLog.getLogsForTag("BringGoodsUtil").forEach(log -> paths.add(log.msg));
        return paths;
    }
}
