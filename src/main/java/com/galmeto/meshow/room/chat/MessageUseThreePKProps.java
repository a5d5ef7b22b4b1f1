/*
 * Chat row wrapper around a spannable builder: bindView writes the builder into the row's text
 * view without making it clickable, destroy empties it, and getContent reports no plain text.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;

public class MessageUseThreePKProps implements IChatMessage<ViewHolder> {
    private SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void destroy() {
        contentBuilder.clear();
    }

    @Override
    public void bindView(ViewHolder viewHolder) {

        if (viewHolder == null)
            return;

        viewHolder.contentText.setClickable(false);
        viewHolder.contentText.setText(contentBuilder);
    }
}
