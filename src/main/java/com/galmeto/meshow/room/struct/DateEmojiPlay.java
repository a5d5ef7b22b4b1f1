package com.galmeto.meshow.room.struct;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.meshow.room.util.WaitTimmer;

/**
 * Plays an emoji on a date seat: shows its animation in a view for PLAY_DURATION ms and then tells
 * its listener. It keeps the timer now running for it (its own, or the one of what follows it).
 */
public class DateEmojiPlay {

    public interface IEmojiEndListener {
        /** The emoji starts playing. */
        void onEmojiStart();

        /** The emoji's animation is over. */
        void onEmojiEnd();
    }

    /** A listener that does nothing; override the events you need. */
    public static class EmojiEndListenerAdapter implements IEmojiEndListener {
        @Override
        public void onEmojiStart() {
        }

        @Override
        public void onEmojiEnd() {
        }
    }

    public static final long PLAY_DURATION = 2000;

    private IEmojiEndListener listener;
    private WaitTimmer waitTimer;
    private int playSeq;

    public void setEmojiEndListener(IEmojiEndListener listener) {
        this.listener = listener;
    }

    public void play(ImageView view, String animationUrl) {
        if (listener != null) {
            listener.onEmojiStart();
        }
        if (!TextUtils.isEmpty(animationUrl)) {
            Glide.with(view.getContext()).load(animationUrl).into(view);
        }
        final int seq = ++playSeq;
        WaitTimmer timer = new WaitTimmer(PLAY_DURATION);
        timer.setTimeUpListener(() -> {
            if (seq == playSeq && listener != null) {
                listener.onEmojiEnd();
            }
        });
        setWaitTimer(timer);
        timer.start();
    }

    public void setWaitTimer(WaitTimmer timer) {
        waitTimer = timer;
    }
}
