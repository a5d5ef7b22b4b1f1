/*
 * Shows the result frame of an emoji after its playback on a seat, then cleans up. When the played
 * emoji's count is zero or less, onEmojiEnd drops the play and its view at once. Otherwise it
 * shows the frame at index and starts a timer whose expiry removes the view, the timer and the
 * play. All fields must be set before playback starts, as playEmoji does, and the cleanup edits
 * lists owned by the control.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

class DateEmojiResultListener implements DateEmojiPlay.IEmojiEndListener {
    DateEmoji emoji;
    DateEmoji currentEmoji;
    /**
     * Frame index passed to getFrameUrl; playEmoji stores the result value here.
     */
    int index;
    ImageView emojiView;
    DateEmojiPlay emojiPlay;
    DateSongGiftPlayControl control;

    /**
     * Shows a frame only when count is positive and the frame URL is non-empty.
     */
    @Override
    public void onEmojiStart() {
        if (currentEmoji.count > 0 &&
                !TextUtils.isEmpty(currentEmoji.getFrameUrl(index)))
            emojiView.setImageURI(Uri.parse(currentEmoji.getFrameUrl(index)));
    }

    @Override
    public void onEmojiEnd() {
        if (emoji.count <= 0) {
            // Removing the play and view from the control's lists and area ends all tracking of
            // this emoji.
            control.emojiPlays.remove(emojiPlay);
            control.giftArea.removeView(emojiView);
            return;
        }
        if (!TextUtils.isEmpty(currentEmoji.getFrameUrl(index))) {
            emojiView.setImageURI(Uri.parse(currentEmoji.getFrameUrl(index)));
            final WaitTimmer timer = new WaitTimmer(2000);
            // The timer is handed to the play as well as stored in the control's waitTimers list.
            emojiPlay.setWaitTimer(timer);
            timer.setTimeUpListener(new WaitTimmer.ITimeUpListener() {

                @Override
                public void onTimeUp() {
                    control.giftArea.removeView(emojiView);
                    control.waitTimers.remove(timer);
                    control.emojiPlays.remove(emojiPlay);
                }
            });
            timer.start();
            // Added after start; onTimeUp removes this same timer, so the list only holds pending
            // waits.
            control.waitTimers.add(timer);

        }
    }
}
