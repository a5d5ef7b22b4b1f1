/*
 * Checks that the download manager saves a file served by a local JDK HttpServer to the requested
 * path, both when the reply gives its length and when it is sent chunked, and that a URL it cannot
 * use is reported through onError. Every task reports into one shared queue through reportTo, so
 * the test waits on that queue with a ten-second poll and reads the results in the order the
 * downloads were started.
 */
package com.galmeto.kkcommon.sns.filetrans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewDownloadManagerTest {

    /**
     * Puts the path from onSuccess or the code from onError on the queue, as a String or a boxed
     * Long, so an assertion can compare against whichever one arrived; onStart adds nothing.
     */
    private static NewDownloadTask.Callback reportTo(BlockingQueue<Object> results) {
        return new NewDownloadTask.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String file) {
                results.add(file);
            }

            @Override
            public void onError(long result) {
                results.add(result);
            }
        };
    }

    @Test
    public void downloadsIntoThePathWithOrWithoutALengthAndReportsABadUrl() throws Exception {
        byte[] content = new byte[20000];
        // The product is cast to a byte and wraps modulo 256, so the bytes vary (i = 37 gives 259,
        // stored as 3), and a shifted or cut-short copy fails assertArrayEquals.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/gift.zip", exchange -> {
            // Passing the array's length (20000) makes the server send a Content-Length header.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        // the same file without a Content-Length (sent in chunks)
        server.createContext("/files/chunked.zip", exchange -> {
            // For the JDK server a length of 0 means a body of any length, sent with chunked
            // encoding; -1 would mean no body at all.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gifts/gift.zip").getPath();
            // A capacity of 4 leaves room for the three results; add throws if the queue is full.
            BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/gift.zip";
            NewDownloadManager.getInstance().startDownload(new NewDownloadTask(url, path, reportTo(results)));
            assertEquals(path, results.poll(10, TimeUnit.SECONDS));
            assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
            // After a successful download no file named as the path plus "_tmp" may remain.
            assertTrue(!new File(path + "_tmp").exists());

            String chunkedPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gifts/chunked.zip").getPath();
            NewDownloadManager.getInstance().startDownload(new NewDownloadTask(url.replace("gift.zip", "chunked.zip"), chunkedPath, reportTo(results)));
            assertEquals(chunkedPath, results.poll(10, TimeUnit.SECONDS));
            assertArrayEquals(content, Files.readAllBytes(new File(chunkedPath).toPath()));

            String badPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gifts/bad.zip").getPath();
            NewDownloadManager.getInstance().startDownload(new NewDownloadTask("nonsense:/gift.zip", badPath, reportTo(results)));
            // The test expects error code -93 for a scheme the downloader cannot open, and no file
            // at the target path.
            assertEquals(-93L, results.poll(10, TimeUnit.SECONDS));
            assertTrue(!new File(badPath).exists());
        } finally {
            // Stops with no delay, and runs in finally so the server is closed even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
