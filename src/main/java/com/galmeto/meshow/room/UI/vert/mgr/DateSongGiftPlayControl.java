/*
 * Animates gifts and emojis over the seat grid inside a RelativeLayout gift area. getSeatX and
 * getSeatY turn a seat into the pixel centre used by both animations: four seats per row, with the
 * host seat and the seat whose index is Integer.MAX_VALUE - 1 centred horizontally. playGift adds
 * an icon at the sender, pops it in, flies it enlarged to a centre point, flies it shrinking to
 * the receiver, fades it, then acts by type. playEmoji places a view on a seat and leaves its
 * cleanup to DateEmojiResultListener. Running animators, emoji plays and wait timers sit in shared
 * lists that the end callbacks remove from.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.AnimatorFactory;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

import java.util.ArrayList;
import java.util.List;

public class DateSongGiftPlayControl {
    /**
     * Computed once at class load from Global.screenWidth.
     */
    public static final int screenCenterX = Global.screenWidth / 2;
    /**
     * Static, so setSeatSize changes it for every instance.
     */
    public static int seatSize = Util.dip2px(80f);
    /**
     * Fixed at class load from the initial seatSize, dip2px(160)/2 + dip2px(80)/2, so later
     * setSeatSize calls leave it unchanged.
     */
    public static final int targetY = (Util.dip2px(160f) / 2) + seatSize /2;
    public static final int giftSize = Util.dip2px(40f);
    private static final int itemHeight = Util.dip2px(60f);
    private DateSongRoomManager.DateGiftPlayListener listener;
    List<Animator> animators = new ArrayList<>();
    List<DateEmojiPlay> emojiPlays = new ArrayList<>();
    List<WaitTimmer> waitTimers = new ArrayList<>();
    RelativeLayout giftArea;

    private Context context;

    public DateSongGiftPlayControl(Context context, View root) {
        this.context = context;
        // Must be a RelativeLayout, since gift and emoji views get RelativeLayout.LayoutParams.
        giftArea = root.findViewById(R.id.gift_area);
    }

    /**
     * Null maps to 0. For ordinary seats the row is seatIndex / 4, so seatIndex = 5 gives seatSize + Util.dip2px(80f)
     * + Util.dip2px(80f) / 2.
     */
    private int getSeatY(DateSeat seat) {
        if (seat == null) {
            return 0;
        } else if (seat.seatIndex == Integer.MAX_VALUE - 1) {// special seat below the seat rows
            // Two row heights below the first row, so below the host seat's offset.
            return seatSize + Util.dip2px(80.0f) * 2;
        }else if (seat.isHostSeat()) {// seat at the top center
            return seatSize /2;
        }else {
            return seatSize + (seat.seatIndex / 4) * Util.dip2px(80.0f) + Util.dip2px(80f) / 2;
        }
    }

    public void setSeatSize(int seatSize) {
        DateSongGiftPlayControl.seatSize = seatSize;
    }

    /**
     * Null maps to 0. The column is seatIndex % 4, so seatIndex = 6 gives 2 * the seat width + the seat width / 2.
     */
    private int getSeatX(DateSeat seat) {
        if (seat == null) {
            return 0;
        } else if (seat.seatIndex == Integer.MAX_VALUE - 1) {
            return Global.screenWidth / 2;
        }else if (seat.isHostSeat()) {
            return Global.screenWidth / 2;
        }else {
            // four seats per row
            return (seat.seatIndex % 4) * DateSeat.getSeatWidth() + DateSeat.getSeatWidth() / 2;
        }
    }

    /** Where the seats, and so the gifts' paths, start. */
    public void setTopMargin(int topMargin) {
        // Requires the gift area's layout params to be MarginLayoutParams, or the cast throws.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) giftArea.getLayoutParams();
        lp.topMargin = topMargin;
        giftArea.setLayoutParams(lp);
    }

    public void hide() {
        if (null != giftArea)
            giftArea.setVisibility(View.GONE);
    }

    public void show() {
        if (null != giftArea)
            giftArea.setVisibility(View.VISIBLE);
    }

    public void playGift(final DateSeat fromSeat, final DateSeat toSeat, final int type, final int giftId) {
        // Missing seats play nothing, so the null cases of getSeatX and getSeatY are never reached
        // from here.
        if (fromSeat == null || toSeat == null) {
            return;
        }
        final ImageView giftView = new ImageView(context);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(giftSize, giftSize);

        // Same columns as getSeatX, shifted left by half the icon. For seatIndex = 6 the margin is 2 * seatWidth
        // + (seatWidth - giftSize) / 2.
        if (fromSeat.seatIndex == Integer.MAX_VALUE - 1) {
            rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }else if (fromSeat.isHostSeat()) {
            rllp.leftMargin = (Global.screenWidth - giftSize) / 2;
        }else {
            rllp.leftMargin = (fromSeat.seatIndex % 4) * DateSeat.getSeatWidth() + (DateSeat.getSeatWidth() - giftSize) / 2;
        }
        // Puts the icon's vertical centre on the seat's centre.
        rllp.topMargin = getSeatY(fromSeat) - giftSize / 2;

        // Glide loads the thumbnail asynchronously, so the animation can start before the image
        // appears.
        Glide.with(context).load(GiftDataManager.getInstance().getGiftThumbUrl(giftId)).into(giftView);
        giftView.setLayoutParams(rllp);
        giftArea.addView(giftView);

        // Pop-in: 0 to 1.33 to 1 over 800 ms.
        ObjectAnimator showScaleX = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 0, 1.33f, 1);
        showScaleX.setDuration(800);
        ObjectAnimator showScaleY = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 0, 1.33f, 1);
        showScaleY.setDuration(800);


        AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.play(showScaleX).with(showScaleY);


        // Translations are offsets from the laid-out seat position. Leg 1 carries the icon from
        // the seat centre to (screenCenterX, targetY) and grows it 2.67 times; from the host seat
        // the X delta is 0 and the Y delta is targetY - seatSize / 2.
        ObjectAnimator moveX1 = AnimatorFactory.createTranslationX(giftView, 920, 0, screenCenterX - getSeatX(fromSeat));
        ObjectAnimator moveY1 = AnimatorFactory.createTranslationY(giftView, 920, 0, targetY - getSeatY(fromSeat));
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 1,  2.67f);
        scaleX1.setDuration(920);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 1, 2.67f);
        scaleY1.setDuration(920);
        AnimatorSet animator1 = new AnimatorSet();
        animator1.setStartDelay(160);
        animator1.play(moveX1).with(moveY1).with(scaleX1).with(scaleY1);


        // Leg 2 starts where leg 1 stopped and ends at toSeat's centre, with both ends measured
        // relative to fromSeat.
        ObjectAnimator moveX2 = AnimatorFactory.createTranslationX(giftView, 920, screenCenterX - getSeatX(fromSeat), getSeatX(toSeat) - getSeatX(fromSeat));
        ObjectAnimator moveY2 = AnimatorFactory.createTranslationY(giftView, 920, targetY - getSeatY(fromSeat), getSeatY(toSeat) - getSeatY(fromSeat));
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 2.67f,  1);
        scaleX2.setDuration(920);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 2.67f, 1);
        scaleY2.setDuration(920);
        AnimatorSet animator2 = new AnimatorSet();
        animator2.setStartDelay(160);
        animator2.play(moveX2).with(moveY2).with(scaleX2).with(scaleY2);


        // Fade to 0 over 320 ms after a 160 ms delay; type 6 resets alpha afterwards.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(giftView, View.ALPHA, 1, 0);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setStartDelay(160);
        fadeOut.setDuration(320);


        AnimatorSet moveAndScale = new AnimatorSet();
        // Order is pop-in, then leg 1, then leg 2. With the fade, the total is 800 + (160 + 920) *
        // 2 + 160 + 320 = 3440 ms.
        moveAndScale.play(animator1).before(animator2).after(showAnimatorSet);
        AnimatorSet allAnimator = new AnimatorSet();
        allAnimator.play(moveAndScale).before(fadeOut);
        allAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation passed in is allAnimator, the same object added to animators
                // below.
                animators.remove(animation);
                // Type 5 only removes the icon. Type 6 reuses it to play the gift's play URL and
                // removes it when that ends. Any other type removes it and notifies the listener
                // if one is set.
                if (type == 5) {
                    giftArea.removeView(giftView);
                } else if (type == 6) {
                    giftView.setAlpha(1);
                    final DateEmojiPlay emojiPlay = new DateEmojiPlay();
                    emojiPlay.setEmojiEndListener(new DateEmojiPlay.EmojiEndListenerAdapter() {
                        @Override
                        public void onEmojiEnd() {
                            giftArea.removeView(giftView);
                            emojiPlays.remove(emojiPlay);
                        }
                    });
                    emojiPlay.play(giftView, GiftDataManager.getInstance().getGiftPlayUrl(giftId));
                    emojiPlays.add(emojiPlay);
                } else {
                    giftArea.removeView(giftView);
                    if (null != listener)
                        listener.onGiftPlay();
                }
            }
        });
        allAnimator.start();
        // Tracked from start until onAnimationEnd removes it.
        animators.add(allAnimator);
    }

    /**
     * Plays the emoji on the seat: its picture for DateEmojiPlay's time, then, where it has
     * results, the result frame for 2 s (DateEmojiResultListener).
     */
    public void playEmoji(DateSeat seat, DateEmoji emoji, int result) {
        ImageView emojiView = new ImageView(context);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(giftSize, giftSize);
        // Margins centre the view on the seat; a null seat maps to 0, giving margins of -giftSize
        // / 2.
        rllp.leftMargin = getSeatX(seat) - giftSize / 2;
        rllp.topMargin = getSeatY(seat) - giftSize / 2;
        emojiView.setLayoutParams(rllp);
        giftArea.addView(emojiView);
        DateEmojiPlay emojiPlay = new DateEmojiPlay();
        DateEmojiResultListener endListener = new DateEmojiResultListener();
        endListener.emoji = emoji;
        // Both fields point at the same emoji here.
        endListener.currentEmoji = emoji;
        // The result picks which frame DateEmojiResultListener shows after playback.
        endListener.index = result;
        endListener.emojiView = emojiView;
        endListener.emojiPlay = emojiPlay;
        endListener.control = this;
        emojiPlay.setEmojiEndListener(endListener);
        // Playback starts from frame 0; the result frame follows in the end listener.
        emojiPlay.play(emojiView, emoji.getFrameUrl(0));
        // Stays listed until DateEmojiResultListener removes it.
        emojiPlays.add(emojiPlay);
    }
}
