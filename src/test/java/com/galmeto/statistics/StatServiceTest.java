package com.galmeto.statistics;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {
    private HttpServer server;
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private volatile String postReply = "0";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = "ok";
            if (exchange.getRequestURI().getPath().startsWith("/config")) {
                reply = "1";
            } else if (body.startsWith("postTimerData=")) {
                posted.add(URLDecoder.decode(body.substring("postTimerData=".length()), "UTF-8"));
                reply = postReply;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void trackedRowsArePostedThenDeletedAndAFailedPostIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StatService service = StatService.getInstance();
        service.setServerUrls(base + "/config", base + "/upload");
        service.init(() -> true, 42, context, "key", 7, "1.0", "home", 100, 100);
        waitFor(() -> SPUtil.getInstance().getRequestResult() == 1);

        service.trackPage("room", "enter");
        service.trackEvent("room", "gift", "rose");
        service.sendDataByNow();
        StatisticsDBHelper statisticsDb = StatisticsDBHelper.getInstance(context);
        StringDBHelper stringDb = StringDBHelper.getInstance(context);
        assertEquals(2, statisticsDb.countRows(100));
        // the server refuses the batch: the payload is kept in user_string.db in place of the rows
        waitFor(() -> stringDb.getStrings(10).size() == 1);
        assertEquals(0, statisticsDb.countRows(100));
        assertTrue(posted.get(0).contains("|room||gift|rose|"));
        assertEquals(posted.get(0), stringDb.getStrings(10).get(0).text);

        // the server accepts the next batch: its rows are deleted, then the kept payload is sent and removed
        postReply = "1";
        service.trackEvent("room", "gift", "lily");
        service.sendDataByNow();
        waitFor(() -> posted.size() == 3 && stringDb.getStrings(10).isEmpty());
        assertEquals(0, statisticsDb.countRows(100));
        assertEquals(posted.get(0), posted.get(2));
        service.trackExit("room", "exit");
    }
}
