package com.galmeto.meshow.room.UI.vert.mgr;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

class DateSongGiftPlayControl$2 implements DateEmojiPlay.IEmojiEndListener {
    DateEmoji emoji;
    DateEmoji currentEmoji;
    int index;
    ImageView emojiView;
    DateEmojiPlay emojiPlay;
    DateSongGiftPlayControl control;

    /**
     * Shows a frame only when e0 is positive and the frame URL is non-empty.
     */
    @Override
    public void a() {
        if (currentEmoji.e0 > 0 &&
                !TextUtils.isEmpty(currentEmoji.a(index)))
            emojiView.setImageURI(Uri.parse(currentEmoji.a(index)));
    }

    @Override
    public void b() {
        // With no count left, the play entry and the view are dropped at once.
        if (emoji.e0 <= 0) {
            control.emojiPlays.remove(emojiPlay);
            control.giftArea.removeView(emojiView);
            return;
        }
        if (!TextUtils.isEmpty(currentEmoji.a(index))) {
            emojiView.setImageURI(Uri.parse(currentEmoji.a(index)));
            // The last frame stays for 2000 ms. Then the view, the timer and the play entry are
            // all removed.
            final WaitTimmer timer = new WaitTimmer(2000);
            emojiPlay.b(timer);
            timer.a(new WaitTimmer.ITimeUpListener() {

                @Override
                public void a() {
                    control.giftArea.removeView(emojiView);
                    control.waitTimers.remove(timer);
                    control.emojiPlays.remove(emojiPlay);
                }
            });
            timer.c();
            control.waitTimers.add(timer);

        }
    }
}
