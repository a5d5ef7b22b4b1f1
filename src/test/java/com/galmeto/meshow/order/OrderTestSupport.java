package com.galmeto.meshow.order;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.stubserver.OrderApi;
import com.galmeto.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/** Starts the server stand-in with fresh order data, logged in as its buyer 10000001. */
final class OrderTestSupport {

    static final long BUYER = 10000001L;

    static void start() {
        StubServer.start();
        OrderApi.reset();
        CommonSetting.getInstance().setUserId(BUYER);
        CommonSetting.getInstance().setToken("order-test");
        CommonSetting.getInstance().setVisitor(false);
    }

    /** Runs the main looper until the condition holds (replies come from a background thread). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
