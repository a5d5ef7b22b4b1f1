package com.galmeto.meshow.room.chat;

/**
 * Told when a link in a chat line is tapped: its url and link type.
 */
public interface OnUrlClickListener {
    void onUrlClick(String url, int type);
}
