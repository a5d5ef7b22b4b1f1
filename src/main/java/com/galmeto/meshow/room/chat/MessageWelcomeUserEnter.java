/*
 * Welcome line made of the room's configured welcome text followed by the payment-link string, all
 * in the chat text colour. It passes no listener to the base class and exposes the pay-from-room
 * address with type 1 through the UrlClickAble methods.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

public class MessageWelcomeUserEnter extends MessageWelcomeEnter implements IChatMessage.UrlClickAble {
    
    public MessageWelcomeUserEnter(Context context) {
        super(context, null);
    }
    
    @Override
    protected void buildContent(Context context, OnUrlClickListener listener, SpannableStringBuilder builder) {
        // Reads the welcome text from the MeshowSetting singleton at construction time, so later
        // changes to the room config don't alter a message that already exists.
        builder.append(MeshowSetting.getInstance().getRoomConfig().getWelcomeText());
        builder.append(context.getString(R.string.kk_room_user_in_msg_payment_link));
        builder.setSpan(new ForegroundColorSpan(TEXT_COLOR), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public String getUrl() {
        return "http://www.live-room.example/payFromRoom";
    }

    @Override
    public int getType() {
        return 1;
    }
    @Override
    public String getContent() {
        return null;
    }

}
