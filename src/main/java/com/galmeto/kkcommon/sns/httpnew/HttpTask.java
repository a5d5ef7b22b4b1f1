package com.galmeto.kkcommon.sns.httpnew;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request of the HTTP API. A subclass names its FuncTag ({@link #getRequestType()}), makes its
 * parser ({@link #getParser()}) and adds its parameters with {@link #param(String, Object)} in its
 * constructor. The request goes to {@code MeshowServerConfig.HTTP_SERVER.getUrl()} followed by the
 * URL-encoded JSON {"FuncTag":N, ...params}, with the logged-in user's userId and token; a task on
 * another API overrides {@link #getUrl()} (and {@link #isFullUrl()} when that URL is already
 * whole). Run it with HttpTaskManager: the reply is read into the parser on a background thread,
 * then handed on the main thread to the callback, or, without one, to HttpMessageDump. A callback
 * given with an Activity is dropped once the Activity is gone.
 */
public abstract class HttpTask<P extends Parser> {

	private static final String TAG = "HttpTask";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected final IHttpCallback<P> callback;
	private final WeakReference<Context> contextRef;
	private final JSONObject params = new JSONObject();

	public HttpTask() {
		this(null, null);
	}

	public HttpTask(IHttpCallback<P> callback) {
		this(null, callback);
	}

	public HttpTask(Context context, IHttpCallback<P> callback) {
		this.contextRef = context == null ? null : new WeakReference<>(context);
		this.callback = callback;
	}

	/** The FuncTag, which is also the message type of the parser. */
	public abstract int getRequestType();

	/** A new parser for the reply; null reads nothing. */
	public abstract P getParser();

	/** Adds a parameter to the request's JSON. */
	protected HttpTask<P> param(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
		return this;
	}

	/** The URL that the parameters are appended to; with isFullUrl(), the whole URL. */
	public String getUrl() {
		return MeshowServerConfig.HTTP_SERVER.getUrl();
	}

	/** True when getUrl() is the whole URL and no parameters are appended. */
	public boolean isFullUrl() {
		return false;
	}

	/** The URL as sent. */
	public String buildUrl() throws JSONException, UnsupportedEncodingException {
		if (isFullUrl()) {
			return getUrl();
		}
		JSONObject json = new JSONObject(params.toString());
		json.put("FuncTag", getRequestType());
		CommonSetting setting = CommonSetting.getInstance();
		if (setting.getUserId() > 0 && !json.has("userId")) {
			json.put("userId", setting.getUserId());
			json.put("token", setting.getToken());
		}
		return getUrl() + URLEncoder.encode(json.toString(), "UTF-8");
	}

	/** Sends the request and reads the reply; runs on a background thread (see HttpTaskManager). */
	void run() {
		P parser = getParser();
		if (parser != null) {
			parser.setMsgType(getRequestType());
		}
		try {
			String reply = request(buildUrl());
			if (parser != null) {
				parser.parse(reply);
			}
		} catch (IOException e) {
			Log.warn(TAG, getRequestType() + " no reply: " + e);
			if (parser != null) {
				parser.setErrorCode(ErrorCode.NO_REPLY);
			}
		} catch (Exception e) {
			Log.warn(TAG, getRequestType() + " bad reply: " + e);
			if (parser != null) {
				parser.setErrorCode(ErrorCode.BAD_REPLY);
			}
		}
		if (parser != null) {
			MAIN.post(() -> deliver(parser));
		}
	}

	private void deliver(P parser) {
		if (callback == null) {
			HttpMessageDump.getInstance().dispatch(parser);
			return;
		}
		Context context = contextRef == null ? null : contextRef.get();
		if (contextRef != null && (context == null
				|| (context instanceof Activity && ((Activity) context).isDestroyed()))) {
			return;
		}
		try {
			callback.onResponse(parser);
		} catch (Exception e) {
			Log.error(TAG, getRequestType() + " callback failed: " + e);
		}
	}

	private static String request(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		// A refused request (4xx, 5xx) still answers a reply with its error code.
		try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
