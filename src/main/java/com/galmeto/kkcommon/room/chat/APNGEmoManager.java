package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Turns a chat text into what the chat shows. The animated (APNG) emoticons are not part of this
 * app, so the text is shown in the colour given.
 */
public class APNGEmoManager {

    private static APNGEmoManager instance;

    private final Context context;

    private APNGEmoManager(Context context) {
        this.context = context;
    }

    public static synchronized APNGEmoManager getInstance(Context context) {
        if (instance == null) {
            instance = new APNGEmoManager(context.getApplicationContext());
        }
        return instance;
    }

    public CharSequence parse(String content, int color) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        SpannableString text = new SpannableString(content);
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
