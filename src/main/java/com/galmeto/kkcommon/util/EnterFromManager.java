package com.galmeto.kkcommon.util;

import android.util.SparseArray;

import java.util.function.UnaryOperator;

/**
 * Names where a room was entered from ("enterFrom"), which goes with every room entry. A channel's
 * code holds its id in place of "$channel".
 */
public class EnterFromManager {

    public enum FromItem {
        Home_Channel("home_channel_$channel"),
        Dynamic_Video_Spec("dynamic_video"),
        Message_Blulletin("message_bulletin"),
        Room_Horn("room_horn"),
        Room_BONUS_Horn("room_bonus_horn"),
        Room_System_Msg("room_system_msg");

        private final String value;

        FromItem(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Starts a code from this item's, changed by the transform. */
        public Builder transform(UnaryOperator<String> transform) {
            return new Builder(transform.apply(value));
        }
    }

    public static class Builder {
        private final String value;

        Builder(String value) {
            this.value = value;
        }

        public String build() {
            return value;
        }
    }

    private static final SparseArray<String> channelNames = new SparseArray<>();

    public static void registerChannel(int channelId, String name) {
        channelNames.put(channelId, name);
    }

    /** The channel's name for a code of Home_Channel, else the code itself. */
    public static String getEnterFromName(String enterFrom) {
        if (enterFrom == null) return "";
        String prefix = FromItem.Home_Channel.getValue().replace("$channel", "");
        if (enterFrom.startsWith(prefix)) {
            try {
                String name = channelNames.get(Integer.parseInt(enterFrom.substring(prefix.length())));
                if (name != null) return name;
            } catch (NumberFormatException e) {
                // not a channel code
            }
        }
        return enterFrom;
    }
}
