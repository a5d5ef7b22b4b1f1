/*
 * Base for welcome lines. The constructor keeps the application context, sets a colour span, then
 * has the subclass fill the shared builder through buildContent. bindView shows the builder over a
 * fixed background image with link handling turned on, and destroy empties it.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.R;

public abstract class MessageWelcomeEnter implements IChatMessage<ViewHolder> {
    private SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
    private Context appContext;
    
    public MessageWelcomeEnter(Context context, OnUrlClickListener listener) {
        appContext = context.getApplicationContext();
        // applyColorSpan runs while the builder is still empty, so its span covers no characters;
        // subclasses colour their own text inside buildContent.
        applyColorSpan(context);
        buildContent(context, listener, contentBuilder);
    }
    
    @Override
    public void destroy() {
        contentBuilder.clear();
    }

    public void applyColorSpan(Context context) {
        contentBuilder.setSpan(new ForegroundColorSpan(TEXT_COLOR), 0, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        Glide.with(appContext.getApplicationContext()).load(R.drawable.kk_room_bottom_info).asBitmap().into(viewHolder.backgroundImage);
        viewHolder.contentText.setClickable(false);
        viewHolder.contentText.setHighlightColor(Color.TRANSPARENT);
        viewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.contentText.setText(contentBuilder);
    }
    
    /**
     * Called from the superclass constructor, before subclass field initialisers run, so
     * implementations should rely only on the arguments passed in.
     */
    protected abstract void buildContent(Context context, OnUrlClickListener listener, SpannableStringBuilder builder);
    
}
