package com.galmeto.fillmoney.newpay;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkfillmoney.R;
import com.galmeto.stubserver.CoreApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MethodPayUiControlTest {

    @Test
    public void showsAmountsAndMethodsAndAChargeStaysUnpaid() throws Exception {
        long userId = 10000002;
        MainTestSupport.login(userId);
        long balance = CoreApi.getUser(userId).money;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.kk_fill_money_method_pay);
        View root = activity.findViewById(android.R.id.content);
        PayScreenStandIn screen = new PayScreenStandIn(activity);
        MethodPayUiControl ui = new MethodPayUiControl(activity, true, root, screen);
        screen.setUi(ui);
        screen.reload();

        TextView firstMethod = root.findViewById(R.id.paymethod_1);
        waitFor(() -> firstMethod.getText().length() > 0);
        // The method with a reward tip comes first.
        assertEquals(activity.getString(R.string.fill_money_wechat), firstMethod.getText().toString());
        assertEquals(activity.getString(R.string.fill_money_alipay), ((TextView) root.findViewById(R.id.paymethod_2)).getText().toString());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.paymethod_4).getVisibility());

        // A picked method prices the amounts in its coins.
        root.findViewById(R.id.paymethod_2).performClick();
        assertEquals("1万" + activity.getString(R.string.kk_money), ((TextView) root.findViewById(R.id.money_100_tv)).getText().toString());
        root.findViewById(R.id.money_100_view).performClick();
        root.findViewById(R.id.charge_btn).performClick();
        waitFor(() -> screen.lastOrderId != null);
        assertFalse(screen.lastPaid);
        assertEquals(activity.getString(R.string.kk_pay_unpaid), ShadowToast.getTextOfLatestToast());
        assertEquals(balance, CoreApi.getUser(userId).money);
    }

}
