package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.room.R;

/**
 * The bottom line of a date room: the plain bar's buttons plus the date, emoji and mic buttons,
 * shown by the user's role (host, guest on a seat, waiting, audience).
 */
public abstract class DateBottomLineManager extends BottomLineManager {

    private static final int ROLE_AUDIENCE = 0;
    private static final int ROLE_HOST = 1;
    private static final int ROLE_GUEST = 2;

    protected final RoomListener.DateBottomLineClickListener clickListener;
    protected final View dateBtn;
    protected final View extraBtn;
    protected final View emojiBtn;
    protected final ImageView micButton;
    private int role = ROLE_AUDIENCE;

    public DateBottomLineManager(Context context, View view, RoomListener.DateBottomLineClickListener listener) {
        super(context, view, listener);
        clickListener = listener;
        dateBtn = view.findViewById(R.id.btn_date);
        extraBtn = view.findViewById(R.id.btn_extra);
        emojiBtn = view.findViewById(R.id.btn_emoji);
        micButton = view.findViewById(R.id.btn_audio_mic_switch);
        emojiBtn.setOnClickListener(v -> {
            if (!listener.interceptClick()) {
                listener.onEmojiClick();
            }
        });
        micButton.setOnClickListener(v -> {
            if (!listener.interceptClick()) {
                listener.onAudioClick();
            }
        });
        bindLayout();
        refreshMenus();
    }

    /** Shows the mic as muted or open. */
    public abstract void setMicMuted(boolean mute);

    /** Binds the room kind's own views of the bar. */
    protected abstract void bindLayout();

    /** Back to the audience's bar, before the user's role is looked at again. */
    public void resetState() {
        role = ROLE_AUDIENCE;
    }

    public void showMicOn() {
        micButton.setImageResource(R.drawable.kk_date_open_record);
        setMicMuted(false);
    }

    public void showMicOff() {
        micButton.setImageResource(R.drawable.kk_date_close_record);
        setMicMuted(true);
    }

    public void showHostMenu() {
        role = ROLE_HOST;
    }

    public void showGuestMenu() {
        role = ROLE_GUEST;
    }

    /** Neither host nor guest: the user waits in the queue or listens. */
    public void hideHostMenu() {
        role = ROLE_AUDIENCE;
    }

    public void showAudienceMenu() {
        role = ROLE_AUDIENCE;
    }

    /** The mic and the emojis are for the users on a seat. */
    public void refreshMenus() {
        int seated = role == ROLE_AUDIENCE ? View.GONE : View.VISIBLE;
        micButton.setVisibility(seated);
        emojiBtn.setVisibility(seated);
    }
}
