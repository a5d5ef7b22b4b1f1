package com.galmeto.meshow.room.chat;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable link in a chat line, drawn underlined in the link colour; subclasses say where it goes.
 */
public class UrlClickSpan extends ClickableSpan {
    private static final int LINK_COLOR = 0xFF3EB5FF;
    protected final int type;

    public UrlClickSpan(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        // Drops the press highlight, so the link does not stay tinted after the tap.
        widget.invalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(LINK_COLOR);
        ds.setUnderlineText(true);
    }
}
