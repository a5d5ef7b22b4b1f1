/*
 * Builds a guest's welcome line: the room's configured welcome text in the welcome colour, then a
 * login link and a register link separated by " / ". Each link is a span given the room's
 * listener.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

/**
 * A guest's welcome line: the room's welcome with a login link and a register link, which the
 * room's listener opens.
 */
public class MessageWelcomeGuestEnter extends MessageWelcomeEnter {

    public MessageWelcomeGuestEnter(Context context, OnUrlClickListener listener) {
        super(context, listener);
    }

    @Override
    protected void buildContent(Context context, OnUrlClickListener listener, SpannableStringBuilder builder) {
        builder.append(MeshowSetting.getInstance().getRoomConfig().getWelcomeText());
        // The colour span is set before anything else is appended, so it covers only the welcome
        // text. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over the text appended after
        // it.
        builder.setSpan(new ForegroundColorSpan(TEXT_COLOR), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(' ');
        // start marks where each link begins, so its span covers just the link's words. For
        // example, a 10-character welcome plus the space puts the login span from 11.
        int start = builder.length();
        builder.append(context.getString(R.string.kk_room_guest_login));
        builder.setSpan(new LoginUrlSpan(listener, 1), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" / ");
        start = builder.length();
        builder.append(context.getString(R.string.kk_room_guest_register));
        builder.setSpan(new RegisterUrlSpan(listener, 1), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public String getContent() {
        return null;
    }
}
