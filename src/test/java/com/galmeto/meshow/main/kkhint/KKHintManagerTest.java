/*
 * Typing a hint into the home search field and pressing search makes KKHintManager apply it:
 * KK-CDN flips ReleaseConfig.disableCdn and empties the field. dispatch stores the value of a
 * key=value hint in ConfigMapDatabase, removes it for the bare key, and returns false for text
 * that is no hint.
 */
package com.galmeto.meshow.main.kkhint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galmeto.stubserver.StubServer;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KKHintManagerTest {

    @Test
    public void hintTypedInTheSearchEntryChangesItsSetting() {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.home_search);
        // The hint flips the flag rather than setting it, so the old value is read first and the
        // check holds from either starting value.
        boolean cdnDisabled = ReleaseConfig.disableCdn;
        search.setText("KK-CDN");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(!cdnDisabled, ReleaseConfig.disableCdn);
        // A handled hint is cleared from the field.
        assertEquals("", search.getText().toString());

        // a prefix hint gets its value; the same hint without one cancels it
        assertTrue(KKHintManager.getInstance().dispatch("kk-channel=108"));
        assertEquals("108", ConfigMapDatabase.getInstance().getValue("kk-channel"));
        assertTrue(KKHintManager.getInstance().dispatch("kk-channel"));
        assertNull(ConfigMapDatabase.getInstance().getValue("kk-channel"));
        assertFalse(KKHintManager.getInstance().dispatch("just a search"));
    }
}
