package com.galmeto.meshow.dynamic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/** Starts the server stand-in and logs a user of its data in, as the login screens do. */
public final class DynamicTestSupport {

    public static final long LILY = 10000001L;
    public static final long MAX = 10000002L;

    public static void login(long userId) throws Exception {
        StubServer.start();
        CommonSetting setting = CommonSetting.getInstance();
        setting.setUserId(userId);
        setting.setToken(CoreApi.login(userId));
        setting.setVisitor(false);
        setting.setMoney(CoreApi.getUser(userId).money);
    }

    /** Runs the main looper until the condition holds (replies come from a background thread). */
    public static void waitFor(BooleanSupplier condition) {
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
