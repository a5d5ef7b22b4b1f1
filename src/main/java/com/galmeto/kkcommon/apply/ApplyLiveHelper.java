package com.galmeto.kkcommon.apply;

import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;

/** Keeps the state of the user's application to go live as an actor. */
public class ApplyLiveHelper {

	/** The application's state as the server answers it. */
	public static class ApplyState {
		/** 0 none, 1 under review, 2 accepted, 3 refused. */
		public int state;
	}

	private static final ApplyLiveHelper INSTANCE = new ApplyLiveHelper();
	/** The state until the server has answered for the logged-in user. */
	private static final int UNKNOWN = -1;

	private volatile int applyState = UNKNOWN;
	/** Told once the server answers; checkApplyState leaves it here while the state is unknown. */
	private GotoLiveListener waitingListener;

	public static ApplyLiveHelper getInstance() {
		return INSTANCE;
	}

	public int getApplyState() {
		return applyState;
	}

	/** Asks the server for the logged-in user's state, unknown till it answers; a waiting listener is then told. */
	public void refresh() {
		applyState = UNKNOWN;
		HttpTaskManager.getInstance().addTask(new HttpTask<ObjectValueParser<ApplyState>>(parser -> {
			if (parser.isSuccess()) {
				applyState = parser.getValue().state;
				GotoLiveListener listener = waitingListener;
				waitingListener = null;
				if (listener != null) {
					checkApplyState(null, listener, false, false);
				}
			}
		}) {
			@Override
			public int getRequestType() {
				return 10005;
			}

			@Override
			public ObjectValueParser<ApplyState> getParser() {
				return new ObjectValueParser<>(ApplyState.class);
			}
		});
	}
	/**
	 * Sends the logged-in user's application; the server keeps it under review, whose state is kept here before
	 * onSent runs. A refusal is told.
	 */
	public void apply(Runnable onSent) {
		HttpTaskManager.getInstance().addTask(new HttpTask<ObjectValueParser<ApplyState>>(parser -> {
			if (parser.isSuccess()) {
				applyState = parser.getValue().state;
				onSent.run();
			} else {
				Util.showToast(ErrorCode.getErrorMessage(parser.getErrorCode()));
			}
		}) {
			@Override
			public int getRequestType() {
				return 10008;
			}

			@Override
			public ObjectValueParser<ApplyState> getParser() {
				return new ObjectValueParser<>(ApplyState.class);
			}
		});
	}
	/** Told what the user may do next about going live. */
	public interface GotoLiveListener {
		/** No application, or an accepted one: the user may apply or go live. */
		void onApply();

		void onReviewing();

		void onRefused();
	}

	/** Tells the listener what the user's application state allows; where it is unknown, once the server has answered. */
	public void checkApplyState(android.content.Context context, GotoLiveListener listener, boolean showTip, boolean fromRoom) {
		if (applyState == UNKNOWN) {
			waitingListener = listener;
			refresh();
		} else if (applyState == 1) {
			listener.onReviewing();
		} else if (applyState == 3) {
			listener.onRefused();
		} else {
			listener.onApply();
		}
	}

	/** Forgets the listener waiting for the state, e.g. when its page goes; the state is kept. */
	public static void release() {
		INSTANCE.waitingListener = null;
	}
}
