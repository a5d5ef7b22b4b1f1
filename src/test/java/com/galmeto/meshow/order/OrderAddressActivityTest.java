package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.meshow.room.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderAddressActivityTest {

    @Before
    public void setUp() {
        // Logs in the buyer and resets the order data so the stored consignee is known.
        OrderTestSupport.start();
    }

    @Test
    public void editedAddressIsSavedAndBadPhoneRefused() {
        OrderAddressActivity activity = Robolectric.buildActivity(OrderAddressActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.consignee_name_et);
        EditText phone = activity.findViewById(R.id.consignee_mobile_et);
        // The fields are filled by an asynchronous load, so this waits before reading them.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Li Lei", name.getText().toString());

        // A five-digit number is refused: a toast shows and the screen does not finish.
        phone.setText("12345");
        activity.findViewById(R.id.right_bt_text).performClick();
        assertEquals(activity.getString(R.string.kk_wish_input_phone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        phone.setText("13911112222");
        activity.findViewById(R.id.right_bt_text).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved address is returned under the "address" extra.
        AddressInfoBean saved = (AddressInfoBean) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        // An id above 0 shows the server assigned one to the saved address.
        assertTrue(saved.getAddressId() > 0);

        // a new screen loads the saved number from the server
        OrderAddressActivity again = Robolectric.buildActivity(OrderAddressActivity.class).setup().get();
        EditText phoneAgain = again.findViewById(R.id.consignee_mobile_et);
        waitFor(() -> phoneAgain.getText().length() > 0);
        assertEquals("13911112222", phoneAgain.getText().toString());
    }
}
