package com.galmeto.fillmoney.newpay;

import android.content.Context;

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
 * Stand-in for the recharge screen's payment side (billing services are not rebuilt here): it
 * loads the pay data from the server for the recharge UI, and a charge it is handed creates an
 * order on the server that stays unpaid, which it tells the user.
 */
public class PayScreenStandIn implements IPayMethodUiCallBack {
    public static final int GET_PAY_INFO = 14031;
    public static final int CHARGE = 14032;

    private final Context context;
    private MethodPayUiControl ui;
    /** The answer to the last charge: its order, and whether it was paid. */
    public String lastOrderId;
    public boolean lastPaid;

    public PayScreenStandIn(Context context) {
        this.context = context;
    }

    public void setUi(MethodPayUiControl ui) {
        this.ui = ui;
    }

    @Override
    public void reload() {
        HttpTaskManager.getInstance().addTask(new HttpTask<ObjectValueParser<PayInfo>>(context, parser -> {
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
        new WebViewBuilder().setContext(context).setUrl(url).open();
    }

    @Override
    public void pay(int payType, int money, String payParams) {
        HttpTaskManager.getInstance().addTask(new HttpTask<Parser>(context, parser -> {
            lastOrderId = parser.getJson() == null ? null : parser.getJson().optString("orderId", null);
            lastPaid = parser.isSuccess() && parser.getJson().optBoolean("paid");
            if (!lastPaid) {
                Util.showToast(context, R.string.kk_pay_unpaid);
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
