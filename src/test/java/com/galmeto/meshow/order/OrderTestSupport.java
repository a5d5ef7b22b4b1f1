package com.galmeto.meshow.order;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.OrderApi;
import com.galmeto.stubserver.StubServer;

import org.robolectric.Robolectric;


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

    /** The intent that the Me tab's business services entry (entryId) starts. */
    static Intent openFromMeTab(int entryId) {
        com.galmeto.meshow.MeshowSetting.getInstance().setUserProfile(new com.galmeto.kkcommon.struct.UserProfile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(true);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_business_service).performClick();
        BusinessServicesActivity services = Robolectric.buildActivity(BusinessServicesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        services.findViewById(entryId).performClick();
        return shadowOf(services).getNextStartedActivity();
    }

}
