/*
 * Asks for the place at a coordinate from StubServer and checks the province, city, district and
 * zone code passed to the listener. onError fails the test by throwing, and waitFor from
 * MainTestSupport polls until the info arrives.
 */
package com.galmeto.kkcommon.util;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;


import com.galmeto.stubserver.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BaiduApiUtilTest {

    @Test
    public void turnsLatitudeAndLongitudeIntoProvinceAndCity() {
        StubServer.start();
        AtomicReference<BaiduApiUtil.BaiduCityInfo> got = new AtomicReference<>();
        // Latitude 22.55 and longitude 113.95 are given, in that order.
        new BaiduApiUtil().requestCityInfo(22.55, 113.95, new BaiduApiUtil.OnCityInfoGotListener() {
            @Override
            public void onCityInfoGot(BaiduApiUtil.BaiduCityInfo info) {
                got.set(info);
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> got.get() != null);
        // the names lose their last character ("省", "市", "区")
        assertEquals("广东", got.get().province);
        assertEquals("深圳", got.get().city);
        assertEquals("南山", got.get().district);
        // The test expects zone code 440000 for this place.
        assertEquals(440000, got.get().getZoneCode());
    }
}
