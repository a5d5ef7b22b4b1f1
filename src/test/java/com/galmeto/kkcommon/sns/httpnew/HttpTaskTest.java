/*
 * Runs HttpTask subclasses through HttpTaskManager against StubServer and checks where each reply
 * goes. With no callback, the parser is delivered to listeners registered with HttpMessageDump.
 * With a callback, the parser goes to that callback. A task tied to an activity that is destroyed
 * before the reply gets nothing. waitFor alternates sleeping with idling the Robolectric main
 * looper, so replies posted to the main thread are delivered while the test waits.
 */
package com.galmeto.kkcommon.sns.httpnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

	/** Asks the stand-in for the teenager mode (10004), which needs a login. */
	private static class TeenagerModeTask extends HttpTask<Parser> {
		/**
		 * The activity may be null; tests pass null for a task not tied to a screen.
		 */
		TeenagerModeTask(Activity activity, IHttpCallback<Parser> callback) {
			super(activity, callback);
		}

		@Override
		public int getRequestType() {
			return CoreApi.GET_TEENAGER_MODE;
		}

		@Override
		public Parser getParser() {
			return new Parser();
		}
	}

	@Test
	public void replyWithoutCallbackGoesToTheDumpWithItsCodeAndTag() throws Exception {
		StubServer.start();
		AtomicReference<Parser> received = new AtomicReference<>();
		// register returns an id that the test passes to unregister at the end, because the dump
		// is a shared singleton.
		String id = HttpMessageDump.getInstance().register(received::set);
		HttpTaskManager.getInstance().addTask(new TeenagerModeTask(null, null));
		waitFor(received);
		assertEquals(CoreApi.GET_TEENAGER_MODE, received.get().getMsgType());
		assertEquals(CoreApi.ERROR_NOT_LOGGED_IN, received.get().getErrorCode());

		// Clearing the reference makes waitFor wait for the second reply instead of returning at
		// once with the first.
		received.set(null);
		// After logging in user 10000001, the same request is expected to succeed with error code
		// 0.
		com.galmeto.meshow.main.MainTestSupport.login(10000001);
		HttpTaskManager.getInstance().addTask(new TeenagerModeTask(null, null));
		waitFor(received);
		assertEquals(0, received.get().getErrorCode());
		HttpMessageDump.getInstance().unregister(id);
	}

	@Test
	public void noServerGivesNoReplyAndAClosedScreenGetsNothing() throws Exception {
		// Points requests at port 1 on the loopback address, where the test expects nothing to
		// answer, so the callback gets ErrorCode.NO_REPLY.
		System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
		try {
			AtomicReference<Parser> received = new AtomicReference<>();
			HttpTaskManager.getInstance().execute(new TeenagerModeTask(null, received::set));
			waitFor(received);
			assertFalse(received.get().isSuccess());
			assertEquals(ErrorCode.NO_REPLY, received.get().getErrorCode());

			ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
			AtomicReference<Parser> late = new AtomicReference<>();
			HttpTaskManager.getInstance().addTask(new TeenagerModeTask(screen.get(), late::set));
			screen.destroy();
			AtomicReference<Parser> after = new AtomicReference<>();
			// Waiting for a task queued after the destroyed screen's task gives the earlier one
			// time to reply before late is checked.
			HttpTaskManager.getInstance().addTask(new TeenagerModeTask(null, after::set));
			waitFor(after);
			assertNull(late.get());
		} finally {
			System.clearProperty(StubServer.PROPERTY);
			// Starts StubServer again once the property is cleared, so later tests in the same run
			// have a working server.
			StubServer.start();
		}
	}

	private static void waitFor(AtomicReference<Parser> received) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds; sleeping lets the network thread work and
		// idling the main looper runs the callback it posted.
		for (int i = 0; i < 500 && received.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(received.get());
	}
}
