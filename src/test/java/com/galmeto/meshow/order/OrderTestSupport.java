package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.OrderApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** Starts the server stand-in with fresh order data, logged in as its buyer 10000001. */
public final class OrderTestSupport {

    static final long BUYER = 10000001L;

    static void start() {
        MainTestSupport.login(BUYER);
        OrderApi.reset();
    }

    /** The intent that the Me tab's business services entry (entryId) starts. */
    public static Intent openFromMeTab(int entryId) {
        MainActivity main = MainTestSupport.openMeTab();
        main.findViewById(R.id.my_business_service).performClick();
        BusinessServicesActivity services = Robolectric.buildActivity(BusinessServicesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        services.findViewById(entryId).performClick();
        return shadowOf(services).getNextStartedActivity();
    }

    /**
     * The buyer enters Rosa's room by its row on the main screen, opens her goods shelf and taps the
     * good's Buy: the confirm screen it opens, once it shows the store and the buyer's address.
     */
    static OrderConfirmActivity buyInRosasRoom(String good) throws Exception {
        ListView rooms = MainTestSupport.openHome(BUYER).getView().findViewById(R.id.room_list);
        touch(rooms.getChildAt(0));
        // a list takes its tap once the row has shown pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        MeshowRoomActivity room = Robolectric.buildActivity(MeshowRoomActivity.class,
                MainTestSupport.nextStarted((Activity) rooms.getContext())).setup().get();
        View shelves = room.findViewById(R.id.btn_goods_shelves);
        waitFor(shelves::isShown);
        touch(shelves);
        View[] row = new View[1];
        waitFor(() -> (row[0] = shownText(good)) != null);
        while (!(row[0].getParent() instanceof RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        touch(row[0].findViewById(R.id.commodity_buy_btn));
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                nextStartedForResult(room, OrderConfirmActivity.class)).setup().get();
        waitFor(() -> "Rosa".contentEquals(((TextView) confirm.findViewById(R.id.order_store_tv)).getText())
                && confirm.findViewById(R.id.do_btn).isEnabled());
        return confirm;
    }

    /** The next screen of the class started for a result, waited for; the ones started before are passed over. */
    public static Intent nextStartedForResult(Activity activity, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            next[0] = started == null ? null : started.intent;
            return next[0] != null && screen.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** The view showing the text in the newest window that has one, or null. */
    static View shownText(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            windows.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }
}
