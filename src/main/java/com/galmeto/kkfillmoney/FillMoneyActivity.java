package com.galmeto.kkfillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmeto.fillmoney.newpay.MethodPayUiControl;
import com.galmeto.fillmoney.newpay.callback.IPayMethodUiCallBack;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ChargeReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPayInfoReq;

/**
 * The recharge screen: the recharge UI (MethodPayUiControl) with the pay data loaded from the
 * server; a charge goes to the server, and its answer (paid: RESULT_OK, with the amount) goes back
 * to the room that opened the screen, which tells the user.
 */
public class FillMoneyActivity extends Activity implements IPayMethodUiCallBack {

    /** The amount of the charge in the result. */
    public static final String EXTRA_AMOUNT = "amount";

    private MethodPayUiControl ui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_fill_money_method_pay);
        ui = new MethodPayUiControl(this, true, findViewById(android.R.id.content), this);
        reload();
    }

    @Override
    public void onBackPressed() {
        if (!ui.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void reload() {
        HttpTaskManager.getInstance().addTask(new GetPayInfoReq(this, parser -> {
            ui.setPayInfo(parser.isSuccess() ? parser.getValue() : null);
            ui.onLoadResult(parser.isSuccess());
        }));
    }

    @Override
    public void onActivityClick(String url) {
        new WebViewBuilder().setContext(this).setUrl(url).open();
    }

    @Override
    public void pay(int payType, int money, String payParams) {
        HttpTaskManager.getInstance().addTask(new ChargeReq(this, payType, money, payParams, parser -> {
            boolean paid = parser.isSuccess() && parser.getJson().optBoolean("paid");
            setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_AMOUNT, money));
            finish();
        }));
    }
}
