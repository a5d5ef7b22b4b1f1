/*
 * Delivers custom and plain IM messages and follows each through the unread counter, the counter
 * listeners, the summaries built by MessageFactory and MessageEvent's observers. The counted
 * helper adds a listener that records every count change, delivers one message, removes the
 * listener and returns the unread total. The counts list is an instance field, and JUnit makes a
 * new instance for each test, so it starts empty every time. Tests run in name order so that the
 * last one, which resets MessageEvent, cannot affect the others.
 */
package com.galmeto.bangim.frame.presentation.event;

import static com.galmeto.bangim.ImTestMessages.startApp;
import static com.galmeto.bangim.ImTestMessages.custom;
import static com.galmeto.bangim.ImTestMessages.deliver;
import static com.galmeto.bangim.ImTestMessages.withElement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** By name, so that the reset, which drops the app's observers, comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class MessageEventTest {

    @Before
    public void start() {
        startApp();
    }

    private final List<Integer> counts = new ArrayList<>();

    /**
     * Callers compare the returned total with a value read before their first delivery, because
     * the counter is shared and still holds the unread messages of earlier tests in the run.
     */
    private int counted(String peer, TIMMessage message) {
        IMMessageCounter counter = IMMessageCounter.getInstance();
        IMMessageCounter.CounterChangeListener listener = counts::add;
        counter.addCounterListener(listener);
        deliver(peer, message);
        counter.removeCounterListener(listener);
        return counter.getUnreadCount();
    }

    @Test
    public void giftAndBillMessagesReachTheConversationViewWithTheirSummaries() throws Exception {
        int before = IMMessageCounter.getInstance().getUnreadCount();
        TIMMessage gift = custom("{\"pushMsgType\":\"gift\",\"giftName\":\"Rose\"}");
        assertEquals(before + 1, counted("10000021", gift));
        TIMMessage bill = custom("{\"pushMsgType\":\"orderMsgType\",\"total\":1234}");
        assertEquals(before + 2, counted("10000022", bill));

        // Two deliveries gave two count changes, so each message raised the counter exactly once.
        assertEquals(2, counts.size());
        assertEquals("[Gift]", MessageFactory.getMessage(gift).getSummary().toString());
        assertEquals("Bill: 12.34", MessageFactory.getMessage(bill).getSummary().toString());
    }

    @Test
    public void unmappedElementsPassUnknownCustomTypesSayNotSupportedAndEmptyOnesAreDeleted() throws Exception {
        int before = IMMessageCounter.getInstance().getUnreadCount();
        TIMMessage plain = withElement(new TIMElem());
        // An element of the base type still counts as unread, but MessageFactory maps it to no
        // message.
        assertEquals(before + 1, counted("10000023", plain));
        assertNull(MessageFactory.getMessage(plain));

        TIMMessage unknown = custom("{\"pushMsgType\":\"somethingNew\"}");
        assertEquals(before + 2, counted("10000023", unknown));
        assertEquals("[Message not supported]", MessageFactory.getMessage(unknown).getSummary().toString());

        // a level-up notice without content has nothing to show: removed, not dispatched
        TIMMessage empty = custom("{\"pushMsgType\":\"UserLevelUpdate\"}");
        // The total stays at before + 2 and counts stays at 2, so this message changed nothing and
        // reached no listener.
        assertEquals(before + 2, counted("10000023", empty));
        assertEquals(2, counts.size());
        assertEquals(false, empty.remove());
    }

    @Test
    public void whenResetAnInstanceHearsNoMoreAndTheNextOneHearsEachMessageOnce() throws Exception {
        List<Object> heardBefore = new ArrayList<>();
        // This observer is attached to the instance that resetInstance drops, so it must hear
        // nothing from the delivery below.
        MessageEvent.getInstance().addObserver((event, message) -> heardBefore.add(message));
        MessageEvent.getInstance().resetInstance();
        List<Object> heard = new ArrayList<>();
        // getInstance after the reset gives the instance that the one delivery must reach exactly
        // once.
        MessageEvent.getInstance().addObserver((event, message) -> heard.add(message));
        deliver("10000024", custom("{\"pushMsgType\":\"gift\",\"giftName\":\"Rose\"}"));
        assertEquals(1, heard.size());
        assertEquals(0, heardBefore.size());
    }
}
