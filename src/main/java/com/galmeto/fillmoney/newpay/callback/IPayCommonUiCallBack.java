package com.galmeto.fillmoney.newpay.callback;

/**
 * What a pay screen's UI control tells its screen; each kind of control has its own sub-interface.
 */
public interface IPayCommonUiCallBack {
}
