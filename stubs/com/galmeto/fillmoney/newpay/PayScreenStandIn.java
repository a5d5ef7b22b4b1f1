package com.galmeto.fillmoney.newpay;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.fillmoney.newpay.callback.IPayMethodUiCallBack;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.payment.PayInfo;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.R;

/**
 * Stand-in for the recharge screen (billing services are not rebuilt here): it shows the recharge
 * UI (MethodPayUiControl) with the pay data loaded from the server, and a charge it is handed
 * creates an order on the server that stays unpaid, which it tells the user.
 */
public class PayScreenStandIn extends Activity implements IPayMethodUiCallBack {
    public static final int GET_PAY_INFO = 14031;
    public static final int CHARGE = 14032;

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
        HttpTaskManager.getInstance().addTask(new HttpTask<ObjectValueParser<PayInfo>>(this, parser -> {
            ui.setPayInfo(parser.isSuccess() ? parser.getValue() : null);
            ui.onLoadResult(parser.isSuccess());
        }) {
            @Override
            public int getRequestType() {
                return GET_PAY_INFO;
            }

            @Override
            public ObjectValueParser<PayInfo> getParser() {
                return new ObjectValueParser<PayInfo>() {
                };
            }
        });
    }

    @Override
    public void onActivityClick(String url) {
        new WebViewBuilder().setContext(this).setUrl(url).open();
    }

    @Override
    public void pay(int payType, int money, String payParams) {
        HttpTaskManager.getInstance().addTask(new HttpTask<Parser>(this, parser -> {
            if (!parser.isSuccess() || !parser.getJson().optBoolean("paid")) {
                Util.showToast(this, R.string.kk_pay_unpaid);
            }
        }) {
            {
                param("payType", payType);
                param("amount", money);
                param("payParams", payParams);
            }

            @Override
            public int getRequestType() {
                return CHARGE;
            }

            @Override
            public Parser getParser() {
                return new Parser();
            }
        });
    }
}
