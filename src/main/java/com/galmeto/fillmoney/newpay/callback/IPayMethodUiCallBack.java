package com.galmeto.fillmoney.newpay.callback;

/**
 * What the recharge UI (MethodPayUiControl) asks of its screen: load the pay data again, open a
 * banner's page, and charge an amount (yuan) with a payment method.
 */
public interface IPayMethodUiCallBack extends IPayCommonUiCallBack {
    void reload();

    void onActivityClick(String url);

    void pay(int payType, int money, String payParams);
}
