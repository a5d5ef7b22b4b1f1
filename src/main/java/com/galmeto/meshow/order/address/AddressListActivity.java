package com.galmeto.meshow.order.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmeto.meshow.order.OrderAddressActivity;

/**
 * Picks the delivery address of an order. A user keeps one address, so the list is that address,
 * opened in the address editor (with the address handed in under "address", if any); the saved
 * address comes back under "address" with RESULT_OK, and a cancel keeps the order's address.
 */
public class AddressListActivity extends Activity {

    private static final int REQUEST_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, OrderAddressActivity.class);
            if (getIntent().hasExtra("address")) {
                intent.putExtra("address", getIntent().getSerializableExtra("address"));
            }
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }
}
