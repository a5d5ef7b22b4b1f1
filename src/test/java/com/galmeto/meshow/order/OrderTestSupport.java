package com.galmeto.meshow.order;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.OrderApi;

import org.robolectric.Robolectric;


/** Starts the server stand-in with fresh order data, logged in as its buyer 10000001. */
final class OrderTestSupport {

    static final long BUYER = 10000001L;

    static void start() {
        MainTestSupport.login(BUYER);
        OrderApi.reset();
    }

    /** The intent that the Me tab's business services entry (entryId) starts. */
    static Intent openFromMeTab(int entryId) {
        MainActivity main = MainTestSupport.openMeTab();
        main.findViewById(R.id.my_business_service).performClick();
        BusinessServicesActivity services = Robolectric.buildActivity(BusinessServicesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        services.findViewById(entryId).performClick();
        return shadowOf(services).getNextStartedActivity();
    }

}
