/*
 * Starts the app as a logged-in user and waits for the conversation list to load into
 * ConversationListManager. It then deletes the first conversation through ConversationPresenter
 * and refreshes, checking the list's order and content at each step. Loading and deleting finish
 * asynchronously, so every check waits through await, which polls a condition while running the
 * main looper's queued tasks.
 */
package com.galmeto.bangim.frame.presentation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.bangim.app.common.control.ConversationListManager;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.frame.model.NormalConversation;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConversationPresenterTest {

    /**
     * Polls up to 250 times at 20 ms each, about five seconds, and drains the main looper after
     * each sleep so that posted callbacks run. On timeout it returns silently, and the assertion
     * that follows fails instead.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> peers() {
        List<String> peers = new ArrayList<>();
        for (NormalConversation conversation : ConversationListManager.getInstance().getConversations()) {
            peers.add(conversation.getConversation().getPeer());
        }
        return peers;
    }

    @Test
    public void theListLoadsWithTheTopConversationFirstAndADeleteRemovesIt() throws Exception {
        // the app's start has the unread counter fetch the list
        com.galmeto.meshow.main.MainTestSupport.startApp(10000001);
        await(() -> !peers().isEmpty());
        ConversationPresenter presenter = new ConversationPresenter(IMMessageCounter.getInstance());
        // The presenter is made only after the list has loaded, so this order comes from the app's
        // own fetch at start.
        assertEquals("[1002, 10000002, 1003]", peers().toString());

        List<String> deleted = new ArrayList<>();
        presenter.deleteConversation(TIMConversationType.C2C, "1002", new ConversationPresenter.DeleteConversationListener() {
            @Override
            public void onDeleteFailed(NormalConversation conversation) {
                deleted.add("failed " + conversation.getConversation().getPeer());
            }

            @Override
            public void onDeleteSuccess(NormalConversation conversation) {
                deleted.add(conversation.getConversation().getPeer());
            }
        });
        await(() -> !deleted.isEmpty());
        assertEquals("[1002]", deleted.toString());
        // Beyond the success callback, the conversation must also be gone from the IM manager's
        // own list.
        for (TIMConversation conversation : TIMManager.getInstance().getConversionList()) {
            assertNotEquals("1002", conversation.getPeer());
        }

        // The refresh rebuilds the manager's list without 1002, which the wait detects as the size
        // dropping to two.
        presenter.refreshConversations(0, "");
        await(() -> peers().size() == 2);
        assertEquals("[10000002, 1003]", peers().toString());
        presenter.release();
    }
}
