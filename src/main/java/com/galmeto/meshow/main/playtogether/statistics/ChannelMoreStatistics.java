package com.galmeto.meshow.main.playtogether.statistics;

import com.galmeto.kkcommon.db.ConfigMapDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the user's clicks on each home channel, kept across starts; the counts order the tabs.
 */
public class ChannelMoreStatistics {
    private static final String PREFIX = "channel_click_";
    private static final String WEIGHTS = "channel_weights";
    private final Map<String, Integer> counts = new HashMap<>();

    /** Starts from the counts that earlier starts kept. */
    public ChannelMoreStatistics() {
        ConfigMapDatabase database = ConfigMapDatabase.getInstance();
        for (String key : database.getKeys()) {
            if (key.startsWith(PREFIX)) {
                counts.put(key.substring(PREFIX.length()), database.getInt(key, 0));
            }
        }
    }

    /** The click counts keyed by channel id; the map stays current as clicks are recorded. */
    public Map<String, Integer> getCounts() {
        return counts;
    }

    public void recordAction(String channelId) {
        Integer count = counts.get(channelId);
        if (count == null) {
            count = ConfigMapDatabase.getInstance().getInt(PREFIX + channelId, 0);
        }
        counts.put(channelId, count + 1);
        ConfigMapDatabase.getInstance().put(PREFIX + channelId, String.valueOf(count + 1));
    }

    /** Keeps the server's weights of the channels, as "id:weight,...". */
    public void reportWeights(Map<String, Integer> weights) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Integer> entry : weights.entrySet()) {
            if (text.length() > 0) text.append(',');
            text.append(entry.getKey()).append(':').append(entry.getValue());
        }
        ConfigMapDatabase.getInstance().put(WEIGHTS, text.toString());
    }
}
