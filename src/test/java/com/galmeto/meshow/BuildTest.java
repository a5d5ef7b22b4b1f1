/*
 * Checks that the app's resources are linked into the test run, by reading app_name through
 * Robolectric's application.
 */
package com.galmeto.meshow;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesAreLinked() {
        assertEquals("Meshow", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
