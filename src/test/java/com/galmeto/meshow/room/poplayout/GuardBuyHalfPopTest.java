package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GuardBuyHalfPopTest {

    @Test
    public void popLoadsTwoGuardsAndBuysFromTheBalanceButNotBeyondIt() throws Exception {
        StubServer.start();
        long userId = 10000001;
        CommonSetting.getInstance().setUserId(userId);
        CommonSetting.getInstance().setToken(CoreApi.login(userId));
        CoreApi.User user = CoreApi.getUser(userId);
        long balance = user.money;
        user.money = 1000;
        try {
            buyAndBeRefused(user);
        } finally {
            // Other tests share the stand-in's users.
            user.money = balance;
        }
    }

    private void buyAndBeRefused(CoreApi.User user) throws Exception {
        CommonSetting.getInstance().setMoney(user.money);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomPopStack popStack = new RoomPopStack(activity.findViewById(android.R.id.content));
        GuardBuyHalfPop pop = new GuardBuyHalfPop(activity);
        int[] notEnough = new int[1];
        int[] purchased = new int[1];
        pop.setGuardListener(new RoomListener.RoomGuardListener() {
            @Override
            public void onMoneyNotEnough() {
                notEnough[0]++;
            }

            @Override
            public void onGuardPurchased(UserProfile profile) {
                purchased[0]++;
            }
        });
        pop.showPop(20000099, 0, false, false);
        popStack.push(pop);
        popStack.show(Gravity.BOTTOM);
        View root = pop.getView();
        // The pop's window lays it out, so the pager holds its two pages.
        shadowOf(Looper.getMainLooper()).idle();
        TextView bronzeName = root.findViewById(R.id.kk_guard_name);
        waitFor(() -> bronzeName.getText().length() > 0);
        assertEquals("Bronze guard", bronzeName.getText().toString());

        // The silver guard's dearest offer (6000) is more than the balance: refused before any request.
        View silverPage = ((android.view.ViewGroup) root.findViewById(R.id.pevp_view)).getChildAt(1);
        assertEquals("Silver guard", ((TextView) silverPage.findViewById(R.id.kk_guard_name)).getText().toString());
        ((android.view.ViewGroup) silverPage.findViewById(R.id.kk_guard_periods)).getChildAt(1).performClick();
        silverPage.findViewById(R.id.kk_guard_buy).performClick();
        assertEquals(1, notEnough[0]);
        assertEquals(1000, user.money);

        // One month of bronze (300) is paid from the balance, and the pop closes.
        root.findViewById(R.id.kk_guard_buy).performClick();
        waitFor(() -> user.money == 700 && CommonSetting.getInstance().getMoney() == 700);
        assertTrue(pop.shouldDismissParent());
        waitFor(() -> !popStack.isShowing());
        assertNull(popStack.getTopPop());
        assertEquals(1, purchased[0]);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
