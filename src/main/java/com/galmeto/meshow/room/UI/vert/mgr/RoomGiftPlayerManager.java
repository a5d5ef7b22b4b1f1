/*
 * Turns gift, combo, recorded-gift and nobility events into lines of text and plays them one at a
 * time in a strip view, for PLAY_MILLIS each. SVGA and alpha-video events go straight to the
 * players set by setEffectPlayers. The queue runs on its own timer whether or not the strip is
 * seen: while the screen is captured or the manager is not visible, a text takes its turn without
 * showing. The strip is moved down by offset, which showGiftPlayer and setOffset change and
 * resetOffset puts back to the constructor's value.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayDeque;

/**
 * Plays the gifts sent in the room, one after another, as a line of text in a strip over the room
 * for its play time; a gift's SVGA animation goes to the room's SVGA player and its alpha video to
 * the room's alpha-video player. Nothing plays while the room is not seen, and nothing shows
 * while the screen is captured.
 */
public class RoomGiftPlayerManager extends BaseMeshowVertManager {

    static final long PLAY_MILLIS = 3000L;

    private final Context context;
    private final View root;
    private final View roomRoot;
    private final long roomId;
    private final RoomListener.RoomGiftPlayerListener listener;
    private final boolean isVert;
    private final ArrayDeque<String> queue = new ArrayDeque<>();
    private GiftAnimationView playerView;
    private GiftAnimationView animationView;
    /**
     * The strip's current vertical shift; defaultOffset keeps the constructor's value for
     * resetOffset.
     */
    private float offset;
    private int defaultOffset;
    private boolean capturing;
    /**
     * True from the moment a text is taken until PLAY_MILLIS later, whether or not the strip was
     * shown.
     */
    private boolean playing;
    private RoomSvgaManager svgaManager;
    private RoomAlphaVideoManager alphaVideoManager;

    public RoomGiftPlayerManager(Context context, View root, View roomRoot, long roomId, int offset,
                                 RoomListener.RoomGiftPlayerListener listener, boolean isVert) {
        this.context = context;
        this.root = root;
        this.roomRoot = roomRoot;
        this.roomId = roomId;
        this.defaultOffset = offset;
        this.offset = offset;
        this.listener = listener;
        this.isVert = isVert;
    }

    /** A view that shows itself for a time. */
    public static class GiftAnimationView extends TextView {
        public GiftAnimationView(Context context) {
            super(context);
            setVisibility(GONE);
        }

        /** Shows the view for durationMillis, times times over. */
        public void play(int times, long durationMillis) {
            setVisibility(VISIBLE);
            removeCallbacks(hide);
            // The time scales with times, and times below 1 count as 1: play(3, 3000) stays up
            // 9000, and play(0, 3000) stays up 3000. Removing the pending hide first makes a new
            // play restart the time rather than end at the old one.
            postDelayed(hide, durationMillis * Math.max(1, times));
        }

        private final Runnable hide = () -> setVisibility(GONE);
    }

    /** A readable strip at the left of the room, half way down. */
    private GiftAnimationView createView() {
        GiftAnimationView view = new GiftAnimationView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        int padding = Util.dip2px(context, 8);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        // In a RelativeLayout the strip is centered vertically. Any other ViewGroup places it by
        // its own defaults, and a root that is not a ViewGroup leaves the view unattached.
        if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            ((ViewGroup) root).addView(view, params);
        } else if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(view);
        }
        return view;
    }

    /** The room's players of the gifts' SVGA animations and alpha videos. */
    public void setEffectPlayers(RoomSvgaManager svgaManager, RoomAlphaVideoManager alphaVideoManager) {
        this.svgaManager = svgaManager;
        this.alphaVideoManager = alphaVideoManager;
    }

    private GiftAnimationView getPlayerView() {
        if (playerView == null) {
            playerView = createView();
            // An offset set before the strip existed is applied when the strip is created.
            playerView.setTranslationY(offset);
        }
        return playerView;
    }

    /** The view that plays the gift-win effect. */
    public GiftAnimationView getAnimationView() {
        // This is a separate view from the gift strip, so capturing, hideGiftPlayer and release do
        // not touch it.
        if (animationView == null) {
            animationView = createView();
            animationView.setText(com.galmeto.meshow.room.R.string.kk_room_gift_win_effect);
        }
        return animationView;
    }

    private void enqueue(String text) {
        // A null listener lets every text play. A listener that cannot play drops the text, and
        // the text is not kept for later.
        if (listener != null && !listener.canPlay()) {
            return;
        }
        queue.add(text);
        playNext();
    }

    private void playNext() {
        if (playing || queue.isEmpty()) {
            return;
        }
        playing = true;
        GiftAnimationView view = getPlayerView();
        view.setText(queue.poll());
        // The text is taken from the queue even when it is not shown, so captured or unseen gifts
        // are skipped rather than held back.
        if (!capturing && mIsVisible) {
            view.play(1, PLAY_MILLIS);
        }
        // The turn ends on a delay of its own, not on the view's hide, which keeps the queue
        // moving while the strip is hidden.
        postDelayed(() -> {
            playing = false;
            playNext();
        }, (int) PLAY_MILLIS);
    }

    public void playGift(RoomSendGiftParser parser) {
        String sender = parser.getSender() == null ? "" : parser.getSender().getNickName();
        enqueue(context.getString(com.galmeto.meshow.room.R.string.kk_room_gift_play, sender, parser.getGiftName(), parser.getGiftCount()));
    }

    public void playComboGift(int count, long userId, boolean isMine, int giftId, int luxury, String playUrl, long price) {
        enqueue(context.getString(com.galmeto.meshow.room.R.string.kk_room_gift_combo_play, giftId, count));
    }

    /** A gift recorded in the room, played count times; index is handed on by the room. */
    public void playRecordingGift(int luxury, String playUrl, int count, int index) {
        enqueue(context.getString(com.galmeto.meshow.room.R.string.kk_room_gift_recording_play, count));
    }

    public void playNobility(int level, String nickname, long userId) {
        enqueue(context.getString(com.galmeto.meshow.room.R.string.kk_room_nobility_play, nickname, level));
    }

    public void playAlphaVideo(RoomAlphaVideoBean bean) {
        // Nothing is played until setEffectPlayers has given a player.
        if (alphaVideoManager != null && (listener == null || listener.canPlay())) {
            alphaVideoManager.playUrl(bean.animationUrl, bean.isFullScreen());
        }
    }

    public void playSvga(RoomSvgaBean bean) {
        if (svgaManager != null && (listener == null || listener.canPlay())) {
            svgaManager.play(bean.animationUrl, bean.musicUrl, bean.placeHolders, bean.isFullScreen(), bean.loops, bean.scaleType);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
        // Only the strip is hidden; its queue keeps running, and showGiftPlayer shows it again
        // once capturing is false.
        if (capturing && playerView != null) {
            playerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        if (!isVisible) {
            hideGiftPlayer();
        }
    }

    public void hideGiftPlayer() {
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
    }

    /** Shows the player again, moved down by offsetY. */
    public void showGiftPlayer(int offsetY) {
        setOffset(offsetY);
        // The strip comes back only while a text is in its turn and the screen is not captured;
        // otherwise only the offset changes.
        if (playing && playerView != null && !capturing) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    public void restoreGiftPlayer(int offsetY) {
        showGiftPlayer(offsetY);
    }

    public void setOffset(float offset) {
        this.offset = offset;
        if (playerView != null) {
            playerView.setTranslationY(offset);
        }
    }

    public float getOffset() {
        return offset;
    }

    public void resetOffset() {
        setOffset(defaultOffset);
    }

    @Override
    public void release() {
        super.release();
        // Queued texts are dropped and the flag is cleared, so the next gift starts a fresh turn.
        queue.clear();
        playing = false;
        hideGiftPlayer();
    }
}
