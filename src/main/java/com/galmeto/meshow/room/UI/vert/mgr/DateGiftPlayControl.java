package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;

/**
 * The date room's gifts on its seat grid: a gift flies from the sender's seat to the receiver's as
 * in the date-song room; a seat effect is the gift landing on the seat.
 */
public class DateGiftPlayControl extends DateSongGiftPlayControl {

    /** playGift's type for a gift that plays and is taken off (no emoji after it) */
    static final int TYPE_GIFT = 5;

    public DateGiftPlayControl(Context context, View root) {
        super(context, root);
        // the seats lie as in the date-song room (below its host place), so the gifts' paths start as low
        setTopMargin(Util.dip2px(80.0F));
    }

    /** A gift flies from seat to seat; count is carried by the gift's message, not the flight. */
    public void playGift(DateSeat fromSeat, DateSeat toSeat, int giftId, int count) {
        super.playGift(fromSeat, toSeat, TYPE_GIFT, giftId);
    }

    /** The gift lands on the seat (ignored when the user is not seated). */
    public void playSeatEffect(DateSeat seat, int giftId, int costType) {
        super.playGift(seat, seat, TYPE_GIFT, giftId);
    }

    /** Stops the flights and takes the gifts off. */
    public void release() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        if (giftArea != null) {
            giftArea.removeAllViews();
        }
    }
}
