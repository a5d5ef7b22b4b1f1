/*
 * Edits a shipping address. The form is filled from an "address" extra or, when none is passed,
 * from a request for the user's address. Submit is enabled only while the name, phone and address
 * fields are all non-blank. Submitting checks the phone number, writes the three fields into the
 * address bean and sends a save request. On success the returned address id is stored in the bean,
 * which goes back to the caller as the "address" extra with RESULT_OK.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserAddressInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SetActionAddressInfoReq;
import com.galmeto.kkcommon.struct.AddressBean;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * @类名 OrderAddressActivity
 * @类型 Activity
 * @介绍 订单 收货地址Activity类
 */

public class OrderAddressActivity extends BaseActivity implements TextWatcher {
    //确认提交按钮
    private TextView submitButton;
//  收货人、联系电话、详细收货地址
    private EditText nameInput,phoneInput,addressInput;
    // 收货地址 实体
    AddressInfoBean addressInfo;

    /**
     * Text that is only whitespace counts as empty. It returns false before initViews() has looked
     * up the inputs.
     */
    private boolean isFormComplete() {
        if( nameInput!=null&&phoneInput!=null&&addressInput!=null){
            return !TextUtils.isEmpty(nameInput.getText().toString().trim())
                    && !TextUtils.isEmpty(phoneInput.getText().toString().trim())
                    && !TextUtils.isEmpty(addressInput.getText().toString().trim());
        }
        return  false;
    }
    /**
     * Checks the trimmed number. On failure the error text is shown as a toast and submit stops.
     */
    private boolean validatePhone() {
        // Expects phoneInput to be set; it is called only from the submit click, after
        // initViews().
        boolean isPhone = Util.isPhoneNumber(phoneInput.getText().toString().trim());
        if (!isPhone) {
            Util.showToast(getApplicationContext().getString(R.string.kk_wish_input_phone_error));
        }
        return isPhone;
    }
    private void loadAddress() {
        // Used only when no address came with the intent. The fields are filled only when the
        // request succeeds.
        HttpTaskManager.getInstance().addTask(new GetUserAddressInfoReq(this, new IHttpCallback<ObjectValueParser<AddressInfoBean>>(){
            @Override
            public void onResponse(ObjectValueParser<AddressInfoBean> result) throws Exception {
                if( result.isSuccess()){
                    // Replaces the current bean. Submit later updates this same object, so fields
                    // other than the three inputs keep the values from the response.
                    addressInfo = result.getValue();
                    fillFields();
                }
            }
        }));

    }

    /**
     * Must run before fillFields() or loadAddress() writes to the inputs. The text listeners are
     * attached here first, so later prefilling re-evaluates the submit button.
     */
    private void initViews() {

        ImageView mBackImage = (ImageView) findViewById(R.id.left_bt);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_wish_address);
        submitButton = (TextView) findViewById(R.id.right_bt_text);
        submitButton.setText(R.string.kk_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!validatePhone()) {
                    return;
                }

                // Reuses the existing bean when there is one, so its other fields, such as an
                // address id, go with the save request.
                if(addressInfo==null ) addressInfo = new AddressInfoBean();
                // The stored values are the raw text, untrimmed, although the checks used trimmed
                // text.
                addressInfo.setConsigneeName(nameInput.getText().toString());
                addressInfo.setConsigneeMobile(phoneInput.getText().toString());
                addressInfo.setDetailAddress(addressInput.getText().toString());

                HttpTaskManager.getInstance().addTask(new SetActionAddressInfoReq(OrderAddressActivity.this, addressInfo, new IHttpCallback<ObjectValueParser<AddressBean>>() {
                    @Override
                    public void onResponse(ObjectValueParser<AddressBean> result) throws Exception {
                        // On failure or an empty value the screen stays open with no message, and
                        // the user can submit again.
                        if (result.isSuccess() && result.getValue()!=null) {
                            int addressId = result.getValue().getAddressId();
                            addressInfo.setAddressId(addressId);
                            Intent explainIntent = new Intent();
                            // Returned under the same "address" key that onCreate reads from the
                            // incoming intent.
                            explainIntent.putExtra("address", addressInfo);

                            setResult(Activity.RESULT_OK, explainIntent);
                            finish();
                        }
                    }
                }));
            }

        });
        nameInput = (EditText) findViewById(R.id.consignee_name_et);
        phoneInput = (EditText) findViewById(R.id.consignee_mobile_et);
        addressInput = (EditText) findViewById(R.id.consignee_address_et);

        nameInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        addressInput.addTextChangedListener(this);
        // Sets the initial button state. At this point the fields hold only what the layout
        // provides, because filling happens after initViews().
        if (isFormComplete()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.kk_333333));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.kk_999999));
        }
    }
    /**
     * Empty values leave their field untouched. Each setText triggers afterTextChanged, which
     * updates the submit button.
     */
    private  void fillFields(){
        if( addressInfo ==null) return;
        if( !TextUtils.isEmpty(addressInfo.getConsigneeName())){
            nameInput.setText(addressInfo.getConsigneeName());
        }
        if( !TextUtils.isEmpty(addressInfo.getConsigneeMobile())){
            phoneInput.setText(addressInfo.getConsigneeMobile());
        }
        if( !TextUtils.isEmpty(addressInfo.getDetailAddress())){
            addressInput.setText(addressInfo.getDetailAddress());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to any of the three fields recomputes the button's enabled state and colour
        // together.
        if (isFormComplete()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.kk_333333));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.kk_999999));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_order_address_layout);
        Intent intent = getIntent();
        if (intent != null) {
            addressInfo = (AddressInfoBean) intent.getSerializableExtra("address");
            String orderNo = intent.getStringExtra("orderNo");
        }
        // Views must exist before addressInfo is written into them. The network load happens only
        // when no address came with the intent.
        initViews();
        // 获取用户默认地址
        if( addressInfo  ==null)
            loadAddress();
        else fillFields();
    }
}
