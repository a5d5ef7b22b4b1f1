/*
 * Formats a chat line saying that a user used a PK prop. The text is built once in the constructor
 * into a spannable builder, and bindView later puts that builder into the row's text view. The
 * constructor sets appContext first because buildMessage reads every string through it. The
 * compere version names the red or blue side; the audience version frames the prop as our side
 * against the other side. The whole text gets one foreground colour span, and destroy empties the
 * builder.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.meshow.room.R;

public class MessageUsePKProps implements IChatMessage<ViewHolder>{

    private SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
    private Context appContext;
    
    public MessageUsePKProps(Context context, long userId, String nick, PKProp prop, boolean isRedTeam, boolean isCompere, boolean isOver) {
        appContext = context.getApplicationContext();
        buildMessage(userId, nick, prop, isRedTeam, isCompere, isOver);
    }
    
    @Override
    public void destroy() {
        contentBuilder.clear();
    }

    /**
     * Appends to contentBuilder rather than replacing it, so a second call adds another message
     * after the first. With a null prop, prop name or nick, nothing is appended and no span is
     * set, so the row shows empty text. The duration uses integer division by 1000, e.g. 2500
     * becomes "2".
     */
    public void buildMessage(long userId, String nick, PKProp prop, boolean isRedTeam, boolean isCompere, boolean isOver) {
        if (prop == null || prop.name == null || nick == null) {
            return;
        }
        
        if (isCompere) {
            String result, red;
            // The side label depends on isRedTeam: true gives the red-side string, false gives
            // the blue-side string.
            if (isRedTeam) {
                red = appContext.getString(R.string.kk_pk_red_side);
            } else {
                red = appContext.getString(R.string.kk_pk_blue_side);
            }
            if(prop.type == 1) {
                result = appContext.getString(R.string.kk_pk_gain, prop.percent + "%");
            }else
                result = appContext.getString(R.string.kk_pk_benefit, prop.percent + "%");
            
            
            contentBuilder.append(appContext.getString(R.string.kk_pk_prop_compere_msg, 
                    nick, prop.name, prop.duration / 1000 + "", red, result));
        } else {
            String name, self, other;
            name = appContext.getString(isRedTeam ? R.string.kk_pk_our_side : R.string.kk_pk_other_side);
            // self names the side the prop works for. For types 4 and 1 it is the same side as
            // name; for any other type it is the opposite side. E.g. isRedTeam true with type 2
            // gives the other-side string.
            if (isRedTeam) {
                self = prop.type == 4 ? appContext.getString(R.string.kk_pk_our_side) : (prop.type == 1 ?
                        appContext.getString(R.string.kk_pk_our_side) : appContext.getString(R.string.kk_pk_other_side));
            } else {
                self = prop.type == 4 ? appContext.getString(R.string.kk_pk_other_side) : (prop.type == 1 ? 
                        appContext.getString(R.string.kk_pk_other_side) : appContext.getString(R.string.kk_pk_our_side));
            }
            
            // Type 4 shows the hide string instead of a percentage. Type 1 uses the gain string
            // and every other type the benefit string, each with the percent plus "%", e.g. 15
            // gives "15%".
            other = prop.type == 4 ? appContext.getString(R.string.kk_hide) : (prop.type == 1 ?
                    appContext.getString(R.string.kk_pk_gain, prop.percent + "%") : appContext.getString(R.string.kk_pk_benefit, prop.percent + "%"));
            contentBuilder.append(appContext.getString(R.string.kk_pk_prop_msg, 
                    name, nick, prop.name, prop.duration / 1000 + "", self, other));
        }
        
        contentBuilder.setSpan(new ForegroundColorSpan(IChatMessage.TEXT_COLOR), 0, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.contentText.setClickable(false);
        viewHolder.contentText.setText(contentBuilder);
    }
}
