/*
 * Checks that user-level red-envelope pushes, arriving as custom IM messages, reach the HTTP
 * message dump once per history id. The test registers a listener and delivers three messages from
 * one peer with ids 501, 501 and 502. It then expects the listener to have seen 501 and 502, each
 * once, in arrival order.
 */
package com.galmeto.bangim.filter;

import static com.galmeto.bangim.ImTestMessages.startApp;
import static com.galmeto.bangim.ImTestMessages.custom;
import static com.galmeto.bangim.ImTestMessages.deliver;
import static org.junit.Assert.assertEquals;

import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLevelUpdateRedEvelopeUiFilterTest {

    @Before
    public void start() {
        startApp();
    }

    @Test
    public void theEnvelopeIsDispatchedOncePerHistoryId() throws Exception {
        List<Integer> shown = new ArrayList<>();
        // The listener hears every parser the dump passes on; only parsers of the tested type
        // carry the envelope model, whose history id it records.
        String key = HttpMessageDump.getInstance().register(parser -> {
            if (parser.getMsgType() == -65417) {
                Object envelope = ((AppMsgParser) parser).getObjectParam();
                shown.add(((IMUserLevelUpdateRedEvelopeModel) envelope).getUserLevelHistId());
            }
        });
        String envelope = "{\"pushMsgType\":\"UserLevelUpdateRedEvelope\",\"content\":\"Level 5! Open your red envelope\",\"userLevelHistId\":";
        deliver("10000031", custom(envelope + "501}"));
        deliver("10000031", custom(envelope + "501}"));
        deliver("10000031", custom(envelope + "502}"));
        // Unregistering before the assertion stops this listener from hearing messages from later
        // tests.
        HttpMessageDump.getInstance().unregister(key);
        assertEquals("[501, 502]", shown.toString());
    }
}
