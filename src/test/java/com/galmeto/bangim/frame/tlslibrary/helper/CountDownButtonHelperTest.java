/*
 * Runs CountDownButtonHelper, built with 3 and 1, on a new button while moving the main looper's
 * clock by hand. After start the button is disabled and shows the counting text with 3. One second
 * later it shows 2. Three seconds after that it is enabled again, shows its idle text, and the
 * finish listener has run.
 */
package com.galmeto.bangim.frame.tlslibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CountDownButtonHelperTest {

    @Test
    public void theButtonTicksDisabledAndIsEnabledAgainAtTheEnd() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        CountDownButtonHelper helper = new CountDownButtonHelper(button, "Resend", "Get code", 3, 1);
        AtomicBoolean finished = new AtomicBoolean();
        helper.setOnFinishListener(() -> finished.set(true));

        helper.start();
        // idle runs the first posted tick without moving the clock, so the text already shows the
        // starting count.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals("Resend(3)", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Resend(2)", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(button.isEnabled());
        assertEquals("Get code", button.getText().toString());
        assertTrue(finished.get());
    }
}
