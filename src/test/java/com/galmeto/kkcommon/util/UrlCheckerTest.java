/*
 * Feeds URLs to UrlChecker and checks how each is routed. A room URL with a nonzero roomid reaches
 * the room callback, but only after a request to the server. Other URLs, and a roomid of 0, reach
 * the web callback before the call returns, so they are asserted without waiting. A pop URL passed
 * to check() is delivered as an AppMsgParser to HttpMessageDump listeners.
 */
package com.galmeto.kkcommon.util;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.galmeto.stubserver.StubServer;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UrlCheckerTest {

    @Test
    public void routesRoomWebAndPopUrls() {
        StubServer.start();
        AtomicReference<Long> roomId = new AtomicReference<>();
        AtomicReference<String> webUrl = new AtomicReference<>();
        // The same two callbacks are passed on every call, so each later call overwrites the
        // values from earlier ones.
        UrlChecker.INSTANCE.checkWithCallbacks("http://www.liveroom.example/m/?roomid=1001", null, roomId::set, webUrl::set);
        // reported once the room's live state has been asked for
        waitFor(() -> roomId.get() != null);
        assertEquals(1001L, (long) roomId.get());

        UrlChecker.INSTANCE.checkWithCallbacks("https://events.example/singing", null, roomId::set, webUrl::set);
        // Asserted with no wait: the web callback is expected to run within checkWithCallbacks.
        assertEquals("https://events.example/singing", webUrl.get());
        // a room URL without a room id is a web page too
        UrlChecker.INSTANCE.checkWithCallbacks("http://www.liveroom.example/m/?roomid=0", null, roomId::set, webUrl::set);
        assertEquals("http://www.liveroom.example/m/?roomid=0", webUrl.get());

        AtomicReference<AppMsgParser> pop = new AtomicReference<>();
        // The listener casts every parser to AppMsgParser and stays registered only around the pop
        // check.
        String id = HttpMessageDump.getInstance().register(parser -> pop.set((AppMsgParser) parser));
        String popUrl = "https://events.example/pop?kkType=webPop&popWidth=300&popHeight=400";
        UrlChecker.INSTANCE.check(popUrl, null);
        waitFor(() -> pop.get() != null);
        HttpMessageDump.getInstance().unregister(id);
        // The test expects message type -10, the whole URL as the string parameter and 75 as the
        // int parameter.
        assertEquals(-10, pop.get().getMsgType());
        assertEquals(popUrl, pop.get().getStringParam());
        assertEquals(75, pop.get().getIntParam());
    }
}
