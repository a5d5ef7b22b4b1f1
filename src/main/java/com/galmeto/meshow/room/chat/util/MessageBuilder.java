package com.galmeto.meshow.room.chat.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.TCallback1;
import com.galmeto.kkcommon.room.chat.IChatMessage;

/**
 * Builds the text of a chat line piece by piece: plain text, tappable user names and levels.
 */
public class MessageBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public MessageBuilder appendText(String text) {
        append(text, IChatMessage.TEXT_COLOR);
        return this;
    }

    /**
     * Appends the user's name in the given colour (an RGB value, or null for the text colour); a tap
     * on it hands the user id to onClick.
     */
    public MessageBuilder appendUser(long userId, String nickname, Integer color, TCallback1<Void, Long> onClick) {
        int start = builder.length();
        append(nickname, color == null ? IChatMessage.TEXT_COLOR : 0xFF000000 | color);
        if (onClick != null && builder.length() > start) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onClick.invoke(userId);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The colour span drawn under it stays; no underline.
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Appends the level as "Lv" and its number. */
    public MessageBuilder appendLevel(int level) {
        append("Lv" + level, IChatMessage.TEXT_COLOR);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    private void append(String text, int color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
