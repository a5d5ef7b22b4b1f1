package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

/** The members a gift can be sent to, over the gift panel's "send to" button; the room's target is lit. */
public class SendToPop implements RoomPopable {

    public interface SendToListener {
        void onSendTo(int position);
    }

    private final Context context;
    private final ArrayList<GiftRoomMember> members;
    private final long targetUserId;
    private SendToListener sendToListener;
    private int offsetX;
    private int offsetY;

    public SendToPop(Context context, ArrayList<GiftRoomMember> members, long targetUserId) {
        this.context = context;
        this.members = members;
        this.targetUserId = targetUserId;
    }

    public void setSendToListener(SendToListener listener) {
        sendToListener = listener;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public View getView() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#E6202020"));
        for (int i = 0; i < members.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(members.get(i).getNickName());
            item.setTextColor(members.get(i).getUserId() == targetUserId ? Color.parseColor("#7C55F9") : Color.WHITE);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(Util.dip2px(context, 12), 0, Util.dip2px(context, 12), 0);
            item.setOnClickListener(v -> {
                if (sendToListener != null) {
                    sendToListener.onSendTo(position);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 36)));
        }
        return list;
    }

    @Override
    public int getWidth() {
        return Util.dip2px(context, 140);
    }

    @Override
    public void release() {
        sendToListener = null;
    }

    @Override
    public int getLocationX() {
        return offsetX;
    }

    @Override
    public int getLocationY() {
        return offsetY;
    }
}
