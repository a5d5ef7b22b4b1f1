package com.galmeto.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app maker's statistics server. "/md/LS" answers whether this device may upload,
 * as plain text ("1": it may); "/md/ANDROID/" takes an upload, the form value postTimerData holding
 * lines that each end with ';', keeps each line and answers "1" (stored).
 */
public class StatsApi {

    private static final List<String> lines = new CopyOnWriteArrayList<>();

    static void register(StubServer s) {
        s.onFile("/md/LS", request -> text("1"));
        s.onFile("/md/ANDROID/", request -> {
            for (String line : request.optString("postTimerData").split(";")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            return text("1");
        });
    }

    /** The lines uploaded so far, oldest first. */
    public static List<String> lines() {
        return lines;
    }

    private static StubServer.Raw text(String text) {
        return new StubServer.Raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
