/*
 * Fills the editor from the CommodityEditInfo it was given, or from an empty one, and on save
 * checks the three fields, writes them into that same object and sends it with SaveCommodityReq. A
 * commodity counts as existing only when its productId is above zero, and only then are the fields
 * filled in.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.SaveCommodityReq;
import com.galmeto.meshow.struct.CommodityEditInfo;

/**
 * Edits a commodity's name, price (shown in yuan, sent in cents) and stock, and saves it: an
 * existing one ("is_commodity_updte_type" with its "commodity_edit_info") or a new one. A saved
 * commodity ends the screen with RESULT_OK.
 */
public class CommodityEditActivity extends BaseActivity {

    private CommodityEditInfo editInfo;
    private EditText nameEdit;
    private EditText priceEdit;
    private EditText stockEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_commodity_edit_activity);
        // The extra is read only when the update flag is set; a missing flag or missing info falls
        // back to a blank object below, so editInfo is never null after this.
        if (getIntent().getBooleanExtra("is_commodity_updte_type", false)) {
            editInfo = (CommodityEditInfo) getIntent().getSerializableExtra("commodity_edit_info");
        }
        if (editInfo == null) {
            editInfo = new CommodityEditInfo();
        }
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        nameEdit = (EditText) findViewById(R.id.commodity_name_edit);
        priceEdit = (EditText) findViewById(R.id.commodity_price_edit);
        stockEdit = (EditText) findViewById(R.id.commodity_stock_edit);
        if (editInfo.productId > 0) {
            nameEdit.setText(editInfo.productName);
            // productPrice is kept in cents, so it is formatted back to a yuan string for the
            // field.
            priceEdit.setText(Util.formatMoney(editInfo.productPrice, false));
            stockEdit.setText(String.valueOf(editInfo.stockNum));
        }
        findViewById(R.id.commodity_save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        long price;
        int stock;
        try {
            // Yuan to cents, rounded: "12.5" gives 1250 and "0.299" gives 30; rounding keeps 12.34
            // * 100, which is just under 1234 as a double, from becoming 1233.
            price = Math.round(Double.parseDouble(priceEdit.getText().toString().trim()) * 100);
            stock = Integer.parseInt(stockEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            price = -1;
            stock = -1;
        }
        // Negative price or stock is refused as well, while zero for either is accepted.
        if (TextUtils.isEmpty(name) || price < 0 || stock < 0) {
            Util.showToast(this, R.string.kk_commodity_edit_incomplete);
            return;
        }
        // The fields reach editInfo only after the check, so a rejected form leaves it unchanged.
        editInfo.productName = name;
        editInfo.productPrice = price;
        editInfo.stockNum = stock;
        HttpTaskManager.getInstance().addTask(new SaveCommodityReq(this, editInfo, p -> {
            // On success the caller sees RESULT_OK; on failure the screen stays open with the
            // entered values for another try.
            if (p.isSuccess()) {
                setResult(RESULT_OK);
                finish();
            } else {
                Util.showToast(this, R.string.kk_commodity_action_failed);
            }
        }));
    }
}
