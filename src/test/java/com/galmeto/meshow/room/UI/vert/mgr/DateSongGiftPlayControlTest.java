/*
 * Checks on Robolectric's main looper that a type-6 gift played from seat 1 to seat 6 leaves one
 * view in the gift area and one recorded emoji play, then clears the area once the play has run.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A gift flying from seat to seat; an emoji gift (type 6) then plays on the seat before it goes. */
@RunWith(RobolectricTestRunner.class)
public class DateSongGiftPlayControlTest {

    @Test
    public void emojiGiftStaysForItsPlayThenGoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RelativeLayout giftArea = new RelativeLayout(activity);
        // The assertions count this layout's children, so it carries R.id.gift_area and sits under
        // the root handed to the control.
        giftArea.setId(R.id.gift_area);
        root.addView(giftArea);
        DateSongGiftPlayControl control = new DateSongGiftPlayControl(activity, root);
        DateSeat from = new DateSeat();
        from.seatIndex = 1;
        DateSeat to = new DateSeat();
        to.seatIndex = 6;

        control.playGift(from, to, 6, 1001);
        ShadowLooper.idleMainLooper(3600, TimeUnit.MILLISECONDS);
        assertEquals(1, giftArea.getChildCount());
        assertEquals(1, control.emojiPlays.size());
        // 2100 ms more brings the total to 5700 ms, past the emoji play, so the view is gone.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(0, giftArea.getChildCount());
    }
}
