/*
 * Each loadTextAsync call runs one request on its own new thread and posts the text back through a
 * handler on the main looper. Post values added beforehand turn it into a POST; they are sent in
 * the order added, and null values are sent as empty. Any exception or non-2xx status arrives as
 * an empty string.
 */
package com.galhttprequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the GalHttpRequest library (not served): a small text request done for real with
 * HttpURLConnection on a background thread. With post values it sends a form-encoded POST,
 * otherwise a GET. The reply body (or "" when the request fails or the status is not 2xx) is
 * handed to the callback on the main thread.
 */
public class GalHttpRequest {

    public interface GalHttpLoadTextCallBack {
        void textLoaded(String text);
    }

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final Map<String, String> postValues = new LinkedHashMap<>();

    private GalHttpRequest(String url) {
        this.url = url;
    }

    public static GalHttpRequest requestWithURL(Context context, String url) {
        return new GalHttpRequest(url);
    }

    public void addPostValue(String key, String value) {
        postValues.put(key, value);
    }

    public void loadTextAsync(final GalHttpLoadTextCallBack callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String text = loadText();
            if (callback != null) {
                mainHandler.post(() -> callback.textLoaded(text));
            }
        }, "GalHttpRequest").start();
    }

    private String loadText() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (!postValues.isEmpty()) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> entry : postValues.entrySet()) {
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                byte[] bytes = body.toString().getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8").trim();
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
