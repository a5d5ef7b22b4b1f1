/*
 * Checks how MeshowAppConfig reads meshow_config.txt from the cache directory. The first test
 * reads a hand-written file. The second reads the file written when the app's own start fetches
 * the server's config through StubServer.
 */
package com.galmeto.kkcommon.cfg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MeshowAppConfigTest {

    @Test
    public void parsesTheCachedConfigFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The constructor reads this file, so the file must exist before the config is made.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "meshow_config.txt"))) {
            // a BOM, switch bits 1 and 4, the message filter, a bad number and a test channel list
            out.write(("\uFEFF{\"yl_switch\":18,\"yl_msg_config\":\"2,10,3\",\"yl_days_show_bind\":\"abc\","
                    + "\"yl_test_channel\":[\"108\",\"109\"],\"yl_unsupported_roomsource\":[1,5]}").getBytes("UTF-8"));
        }
        // The leading BOM must be skipped for the JSON to parse. Parsing the switch also sets the
        // process-wide ReleaseConfig.remoteSwitchOn.
        MeshowAppConfig config = new MeshowAppConfig(context);
        assertTrue(config.isSplashEnabled());
        assertTrue(ReleaseConfig.remoteSwitchOn);
        assertFalse(config.isShareEnabled());
        // The message filter string is split on commas into interval, count per interval and valid
        // days, in that order.
        assertEquals(2, config.getMsgFilterInterval());
        assertEquals(10, config.getMsgCountPerInterval());
        assertEquals(3, config.getMsgFilterValidDay());
        // A days-show-bind value that is not a number falls back to 0.
        assertEquals(0, config.getDaysShowBind());
        assertArrayEquals(new String[]{"108", "109"}, config.getTestChannels());
        assertArrayEquals(new int[]{1, 5}, config.unsupportedRoomSourceIds);
    }

    @Test
    public void theAppsStartKeepsTheServersConfigForTheNextStart() throws Exception {
        StubServer.start();
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        app.init(app);
        // The config arrives asynchronously; the wait ends once the gold task switch reads 1.
        MainTestSupport.waitFor(() -> AppConfig.getInstance().getConfig().getGoldTaskSwitch() == 1);
        // the next start reads the kept file
        MeshowAppConfig next = new MeshowAppConfig(app);
        assertEquals(1, next.getGoldTaskSwitch());
        assertEquals(3, next.getMsgFilterValidDay());
    }
}
