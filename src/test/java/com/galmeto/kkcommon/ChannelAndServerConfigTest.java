/*
 * Checks two things. First, ChannelEnum maps channel ids to their entries, and both unknown ids
 * and null give NONE. Second, the meshow.server system property redirects the URLs built by
 * MeshowServerConfig and GameServerConfig. After each test, clearSettings clears the property and
 * resets both ReleaseConfig flags, because these are process-wide and would otherwise carry into
 * the next test.
 */
package com.galmeto.kkcommon;

import static org.junit.Assert.assertEquals;

import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.GameServerConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndServerConfigTest {

    @After
    public void clearSettings() {
        System.clearProperty("meshow.server");
        ReleaseConfig.isRelease = true;
        ReleaseConfig.isSandbox = false;
    }

    @Test
    public void channelIdsMapToTheirEntriesAndUnknownOnesToNone() {
        assertEquals(ChannelEnum.CHANNEL_BAIDU, ChannelEnum.fromChannelId("225"));
        assertEquals(ChannelEnum.CHINA_UNICOM_70138, ChannelEnum.fromChannelId("70138"));
        assertEquals(ChannelEnum.NONE, ChannelEnum.fromChannelId("999"));
        assertEquals(ChannelEnum.NONE, ChannelEnum.fromChannelId(null));
    }

    @Test
    public void theServerSettingReplacesSchemeHostAndPortOfEveryUrl() {
        // With the property cleared, the release build uses its built-in server URL.
        System.clearProperty("meshow.server");
        ReleaseConfig.isRelease = true;
        assertEquals("https://api.echo.example/meShow/entrance?parameter=", MeshowServerConfig.HTTP_SERVER.getUrl());

        // Although the config classes were already used above, setting the property now still
        // changes every URL, so URLs are worked out on each call rather than when the class loads.
        System.setProperty("meshow.server", "http://127.0.0.1:41234");
        assertEquals("http://127.0.0.1:41234/meShow/entrance?parameter=", MeshowServerConfig.getHttpServerUrl());
        assertEquals("http://127.0.0.1:41234", MeshowServerConfig.HTTP_SERVER_WEB.getUrl());
        assertEquals("http://127.0.0.1:41234/kkgame/entrance?parameter=", GameServerConfig.HTTP_SERVER.getUrl());
        // in sandbox mode the release build takes the grey (third) URL, pointed at the setting as well
        ReleaseConfig.isSandbox = true;
        assertEquals("http://127.0.0.1:41234/api8/entrance?parameter=", MeshowServerConfig.HTTP_CHARGE_API_JIFEN.getUrl());
    }
}
