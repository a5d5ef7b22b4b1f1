/*
 * Publishes a dynamic by uploading its media and then sending the dynamic itself. The singleton
 * hands out a PublishTask for each dynamic, and publish() starts a background thread. That thread
 * uploads each picture in list order, then the video file when the news has one, and queues a
 * PublishNewsReq on HttpTaskManager with the collected urls. upload reads the whole file into
 * memory, base64-encodes it into a url-encoded form, posts it, and returns the url from the JSON
 * reply. A failed upload, or a request the server refuses, posts a failure toast to the main
 * thread.
 */
package com.galmeto.meshow.discovery;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.sns.req.PublishNewsReq;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes the user's dynamics: uploads the pictures (or the video) to the file server, then
 * sends the dynamic with their urls.
 */
public class DynamicPublishManager {
    private static final String TAG = "DynamicPublishManager";
    private static final DynamicPublishManager INSTANCE = new DynamicPublishManager();

    public static DynamicPublishManager getInstance() {
        return INSTANCE;
    }

    /** A dynamic whose media is its video (or none). */
    public PublishTask add(UserNews news) {
        // With an empty picture list, publish() uploads only the video, when there is one.
        return new PublishTask(news, new ArrayList<>());
    }

    /** A dynamic with pictures. */
    public PublishTask add(UserNews news, List<File> images) {
        return new PublishTask(news, images);
    }

    /** A deleted dynamic: nothing of it is kept here once the server has it, so there is nothing to drop. */
    public void removeNews(Long newsId) {
    }

    /** Sends a file (as base64 in a form) to the file server; returns the url it is kept under. */
    static String upload(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop ends at end of stream, when read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // Both fields are URL-encoded, so the '+', '/' and '=' of base64 reach the server
        // unchanged after form decoding.
        String form = "name=" + URLEncoder.encode(file.getName(), "UTF-8")
                + "&data=" + URLEncoder.encode(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(MeshowServerConfig.HTTP_FILE_UPLOAD_URL.getUrl() + "/upload").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // If writing the body fails, the connection is closed here before rethrowing, because the
        // finally below belongs to the read block and is not reached.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(reply.toString("UTF-8"));
            // A reply whose TagCode is missing or differs from the expected code becomes an
            // IOException, so the caller handles it like a network failure.
            if (!"00000000".equals(json.optString("TagCode"))) {
                throw new IOException("upload refused: " + json.optString("TagCode"));
            }
            // getString throws when "url" is absent; the catch below turns that into an
            // IOException.
            return json.getString("url");
        } catch (org.json.JSONException e) {
            // Wrapping JSON errors leaves IOException as the only checked failure the caller has
            // to handle.
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    /** Tells the user that the dynamic did not reach the server. */
    private static void showFailed() {
        // showFailed is called from the publish thread, so the toast is posted to the main looper
        // rather than shown directly.
        new Handler(Looper.getMainLooper()).post(() -> Util.showToast(R.string.kk_dynamic_publish_failed));
    }

    public class PublishTask {
        private final UserNews news;
        private final List<File> images;

        PublishTask(UserNews news, List<File> images) {
            this.news = news;
            this.images = images;
        }

        /** Uploads and sends in the background. */
        public void publish() {
            Thread thread = new Thread(() -> {
                try {
                    List<String> imageUrls = new ArrayList<>();
                    // The first picture that fails stops the loop, so nothing is sent and no
                    // partial dynamic reaches the server.
                    for (File image : images) {
                        imageUrls.add(upload(image));
                    }
                    // The video's mediaUrl is opened as a local file path and replaced by the url
                    // returned from the upload.
                    String mediaUrl = news.hasVideo() ? upload(new File(news.mediaSource.mediaUrl)) : null;
                    // Only a refusal is reported; a successful publish gives the user no message
                    // from here.
                    HttpTaskManager.getInstance().addTask(new PublishNewsReq(news, imageUrls, mediaUrl, parser -> {
                        if (!parser.isSuccess()) {
                            Log.warn(TAG, "publish refused: " + parser.getErrorCode());
                            showFailed();
                        }
                    }));
                } catch (IOException e) {
                    Log.warn(TAG, "publish failed: " + e);
                    showFailed();
                }
            }, "dynamic-publish");
            // As a daemon thread, a running upload does not keep the VM from exiting.
            thread.setDaemon(true);
            thread.start();
        }
    }
}
