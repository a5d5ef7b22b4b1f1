/*
 * Builds a level-up congratulation line once in the constructor and binds it into a chat row over
 * a fixed background image. The nickname part is a clickable user span whose callback passes the
 * user id to the ChatClickListener set through setChatClickListener.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.shop.Vip;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

public class MessageUserLevelUp implements IChatMessage<ViewHolder>, IChatMessage.MultiClickAble {
    private SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    private long userId;
    private String nickname;
    private int level, vipLevel;
    private Context appContext;
    private ChatClickListener clickListener;
    
    public MessageUserLevelUp(Context context, long userId, String nickname, int level, int vipLevel) {
        this.appContext = context.getApplicationContext();
        this.userId = userId;
        this.nickname = nickname;
        this.level = level;
        this.vipLevel =vipLevel;
        buildMessage();
    }

    @Override
    public void destroy() {
        titleBuilder.clear();
        messageText.clear();
    }

    @Override
    public String getContent() {
        return null;
    }
    
    /**
     * Replaces messageText with the MessageBuilder result: the congratulations text, the user
     * span, the level-up text, the level, then the closing text. Vip.isVip(vipLevel) chooses which
     * of the two integers goes to appendUser. The callback reads clickListener when tapped, so a
     * listener set after construction still gets clicks, and with none set the tap is ignored.
     */
    private void buildMessage() {
        messageText = new MessageBuilder().appendText(appContext.getString(R.string.kk_congratulations) + " ")
                .appendUser(userId, nickname, Integer.valueOf(Vip.isVip(vipLevel) ? 16654965 : 4113663), id -> {
                    if (clickListener != null) {
                        clickListener.onUserClick(userId);
                    }
                    return null;
                }).appendText(" " + appContext.getString(R.string.kk_level_up)).appendLevel(level)
                .appendText(appContext.getString(R.string.kk_user_level_up)).build();
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        Glide.with(appContext.getApplicationContext()).load(R.drawable.kk_room_bottom_info).asBitmap().into(viewHolder.backgroundImage);
        viewHolder.contentText.setClickable(false);
        viewHolder.contentText.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what delivers taps to the clickable user span. The transparent
        // highlight keeps a tapped span from being painted in a selection colour.
        viewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.contentText.setText(messageText);
    }

    @Override
    public void setChatClickListener(ChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
