package com.galmeto.kkcommon.room.chat;

import android.graphics.Color;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;

/**
 * One line of the room's chat list: it keeps its text and binds it to the view (T) the list hands it.
 */
public interface IChatMessage<T> {
    /** The colour of plain chat text. */
    int TEXT_COLOR = Color.WHITE;

    /** The plain text of the line, or null. */
    String getContent();

    void bindView(T view);

    void destroy();

    /** Handles taps on chat lines and on the names in them. */
    interface ChatClickListener {
        void onMessageClick(IChatMessage data);

        void onFollowClick(long userId);

        void onUserClick(long userId);

        void onProfileClick(UserProfile people);
    }

    /** A line with several tappable parts, each told to the listener. */
    interface MultiClickAble {
        void setChatClickListener(ChatClickListener clickListener);
    }

    /** A line whose tap opens a url. */
    interface UrlClickAble {
        String getUrl();

        int getType();
    }

    /** A line whose tap follows the room's actor. */
    interface FollowClickAble {
    }

    /** A line whose tap shares the room. */
    interface ShareClickAble {
    }

    /** A line whose tap opens the card of one user. */
    interface SingleClickAble {
        UserProfile getUser();
    }

    /** A line whose tap goes to another room. */
    interface SingleJump2Toom {
        Jump2RoomInfo getJump2RoomInfo();
    }

    class Jump2RoomInfo {
        public RoomInfo room;
    }

    class MessageFormat {
        /** The text cut to at most maxLength characters, with "..." when cut; null gives "". */
        public static String truncate(String text, int maxLength) {
            if (text == null) {
                return "";
            }
            return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
        }
    }
}
