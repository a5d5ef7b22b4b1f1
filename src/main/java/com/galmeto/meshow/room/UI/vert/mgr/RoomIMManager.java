package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.meshow.room.R;

/**
 * The private chat panel of the room, over the room's chat: the list of private chats, or the chat
 * with one user. Its report button hands the panel to the capture listener, so what it shows can
 * be reported.
 */
public class RoomIMManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final RoomListener.ImStateListener listener;
    private Callback1<View> captureListener;
    private LinearLayout panel;
    private TextView titleView;
    private long chatUserId;

    public RoomIMManager(Context context, View root, RoomListener.ImStateListener listener) {
        this.context = context;
        this.root = root;
        this.listener = listener;
    }

    public void setCaptureListener(Callback1<View> captureListener) {
        this.captureListener = captureListener;
    }

    private LinearLayout getPanel() {
        if (panel == null) {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setVisibility(View.GONE);
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            panel.addView(titleView);
            TextView report = new TextView(context);
            report.setText(R.string.kk_room_im_report);
            report.setTextColor(Color.WHITE);
            report.setOnClickListener(v -> {
                if (captureListener != null) {
                    captureListener.invoke(panel);
                }
            });
            panel.addView(report);
            panel.setBackgroundColor(0xCC000000);
            // where the chat is: above the bottom line
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(panel, params);
            }
        }
        return panel;
    }

    /** Shows the list of private chats. */
    public void show() {
        chatUserId = 0;
        open(context.getString(R.string.kk_room_im_list));
    }

    /** Shows the private chat with userId. */
    public void openChat(long userId) {
        chatUserId = userId;
        open(context.getString(R.string.kk_room_im_chat, userId));
    }

    private void open(String title) {
        getPanel().setVisibility(View.VISIBLE);
        titleView.setText(title);
        if (listener != null) {
            listener.onShow();
        }
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void close() {
        if (isShowing()) {
            panel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    @Override
    public boolean onBackPressed(boolean homeKey) {
        if (isShowing()) {
            close();
            return true;
        }
        return false;
    }
}
