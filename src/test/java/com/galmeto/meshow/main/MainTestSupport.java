package com.galmeto.meshow.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The tests' shared helpers: log a user of the server stand-in in, wait for replies, which come from background threads, and click a text. */
public final class MainTestSupport {

    /** Starts the server stand-in and logs a user of its data in, as the login screens do. */
    public static void login(long userId) throws Exception {
        StubServer.start();
        CommonSetting setting = CommonSetting.getInstance();
        setting.setUserId(userId);
        setting.setToken(CoreApi.login(userId));
        setting.setVisitor(false);
        setting.setMoney(CoreApi.getUser(userId).money);
    }

    /** Runs the main looper until the condition holds. */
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

    /** The main screen of the logged-in user, on its hot tab once its rooms are in. */
    public static HomeFragment openHome(long userId) throws Exception {
        login(userId);
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        app.init(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        waitFor(() -> home.getCurrentChannel() instanceof HotFragment
                && ((HotFragment) home.getCurrentChannel()).getRooms().size() == 4);
        return home;
    }

    /** The next screen the activity starts, waited for. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks the first text view under view that shows text; false when there is none. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
