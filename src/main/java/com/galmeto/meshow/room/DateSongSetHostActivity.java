/*
 * Shows who holds the date-song host seat and offers to take or leave it. onCreate builds a
 * vertical text-and-button layout in code. onResume fills the text and the button from HostModel
 * each time the screen returns. A button tap sends an apply or a leave message over the room
 * socket, then closes the screen whatever happened.
 */
package com.galmeto.meshow.room;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;

/**
 * The date-song room owner's host setting: who holds the host seat of his room (extra room_id),
 * and the button that takes the seat for him, or leaves it, over the room socket.
 */
public class DateSongSetHostActivity extends BaseActivity {

    private TextView hostText;
    private Button hostButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = Util.dip2px(this, 16);
        content.setPadding(padding, padding, padding, padding);
        hostText = new TextView(this);
        hostText.setTextColor(Color.BLACK);
        content.addView(hostText);
        hostButton = new Button(this);
        hostButton.setOnClickListener(v -> {
            // The message depends on whether the user is host at the moment of the tap, not on the
            // label set at resume.
            int tag = HostModel.isSelfHost() ? BaseDateMsgRequestor.LEAVE_HOST : BaseDateMsgRequestor.APPLY_HOST;
            SocketManager socket = SocketManager.getInstance();
            // The message is sent only when a socket exists and is in the room named by the
            // room_id extra, with a missing extra read as 0. Otherwise the tap just closes the
            // screen.
            if (socket != null && socket.getRoomId() == getIntent().getLongExtra("room_id", 0)) {
                socket.send(SocketMessagFormer.buildMessage(tag));
            }
            finish();
        });
        content.addView(hostButton);
        setContentView(content);
        setTitle(R.string.kk_room_set_host);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DateSeat host = HostModel.getHost();
        boolean hasHost = host != null && !host.isEmpty();
        hostText.setText(hasHost ? getString(R.string.kk_date_song_host_now, host.getNickName()) : getString(R.string.kk_date_song_host_none));
        hostButton.setText(HostModel.isSelfHost() ? R.string.kk_date_song_leave_host : R.string.kk_date_song_take_host);
        // The button is enabled when the user is host, when the seat is free, or when the seat's
        // holder has the user's id. Another user's seat disables it.
        hostButton.setEnabled(HostModel.isSelfHost() || !hasHost || host.getUserId() == CommonSetting.getInstance().getUserId());
    }
}
