package com.galmeto.kkcommon.sns.httpnew;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Hands replies of requests sent without a callback, and the app's own messages (negative types),
 * to every registered listener, on the main thread. A listener registered under a key also gets
 * the messages sent to that key.
 */
public class HttpMessageDump {

	private static final String TAG = "HttpMessageDump";
	private static final HttpMessageDump INSTANCE = new HttpMessageDump();

	private static class Listener {
		final IHttpCallback<Parser> callback;
		final String key;

		Listener(IHttpCallback<Parser> callback, String key) {
			this.callback = callback;
			this.key = key;
		}
	}

	private final Map<String, Listener> listeners = new LinkedHashMap<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static HttpMessageDump getInstance() {
		return INSTANCE;
	}

	/** Returns the id to unregister with. */
	public String register(IHttpCallback<Parser> callback) {
		return register(callback, null);
	}

	public synchronized String register(IHttpCallback<Parser> callback, String key) {
		String id = UUID.randomUUID().toString();
		listeners.put(id, new Listener(callback, key));
		return id;
	}

	public synchronized void unregister(String id) {
		listeners.remove(id);
	}

	/** Hands the parser to every listener. */
	public void dispatch(Parser parser) {
		deliver(parser, null);
	}

	public void dispatch(AppMsgReq msgReq) {
		AppMsgParser parser = msgReq.getParser();
		parser.setMsgType(msgReq.getMsgType());
		parser.setErrorCode(0);
		dispatch(parser);
	}

	/** Sends a message of the given type that carries one object. */
	public void dispatch(int msgType, Object objectParam) {
		AppMsgParser parser = new AppMsgParser(msgType);
		parser.setObjectParam(objectParam);
		dispatch(parser);
	}

	public void sendMessage(int msgType, String stringParam, Integer intParam) {
		AppMsgParser parser = new AppMsgParser(msgType);
		parser.setStringParam(stringParam);
		parser.setIntParam(intParam == null ? 0 : intParam);
		dispatch(parser);
	}

	/** Sends a message only to the listeners registered under the key. */
	public void sendKeyedMessage(String key, int msgType) {
		deliver(new AppMsgParser(msgType), key);
	}

	private void deliver(Parser parser, String key) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(() -> deliver(parser, key));
			return;
		}
		List<Listener> targets;
		synchronized (this) {
			targets = new ArrayList<>(listeners.values());
		}
		for (Listener listener : targets) {
			if (key != null && !key.equals(listener.key)) {
				continue;
			}
			try {
				listener.callback.onResponse(parser);
			} catch (Exception e) {
				Log.error(TAG, "listener failed on message " + parser.getMsgType() + ": " + e);
			}
		}
	}
}
