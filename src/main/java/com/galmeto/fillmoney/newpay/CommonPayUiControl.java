package com.galmeto.fillmoney.newpay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.fillmoney.newpay.callback.IPayCommonUiCallBack;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.payment.PayInfo;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkfillmoney.R;

import java.util.List;

/**
 * The UI of a pay screen over its layout (rootView): the account and balance, the charge button and
 * the loading view. The screen hands it the pay data (setPayInfo, then bindData through its
 * subclass); a subclass lays out the amounts and methods and handles the clicks in onClick2().
 * The recharge screen (isFillMoney) offers the one-yuan amount and shows its banner.
 */
public abstract class CommonPayUiControl {

    protected final Context context;
    protected final View rootView;
    protected final boolean isFillMoney;
    protected final boolean showOneYuan;
    protected final boolean hideBanner;
    protected final View.OnClickListener clickListener = this::onClick2;
    protected PayInfo payInfo;
    protected ActivityInfo firstActivity;
    protected ActivityInfo secondActivity;
    /** True while the first banner is there to show. */
    protected boolean preferFirstActivity;
    /** An amount (yuan) the screen was opened for, 0 for none. */
    protected int presetMoney;
    /** The amount (yuan) chosen to charge. */
    protected int selectedMoney;
    protected TextView chargeButton;
    protected TextView accountText;
    protected TextView leftMoneyText;
    private View loadingView;

    public CommonPayUiControl(Context context, View rootView, IPayCommonUiCallBack callBack, boolean isFillMoney) {
        this.context = context;
        this.rootView = rootView;
        this.isFillMoney = isFillMoney;
        showOneYuan = isFillMoney;
        hideBanner = !isFillMoney;
        setCallBack(callBack);
        initViews();
    }

    protected abstract void setCallBack(IPayCommonUiCallBack callBack);

    protected abstract Payment getSelectedPayment();

    protected abstract void onClick2(View view);

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    protected void initViews() {
        chargeButton = (TextView) findView(R.id.charge_btn);
        chargeButton.setOnClickListener(clickListener);
        findView(R.id.tv_protocol).setOnClickListener(clickListener);
        loadingView = findView(R.id.kk_pay_loading);
    }

    /** Shows the pay data; false while there is none. */
    protected boolean bindData() {
        if (payInfo == null) {
            return false;
        }
        CommonSetting setting = CommonSetting.getInstance();
        accountText.setText(String.valueOf(setting.getUserId()));
        leftMoneyText.setText(String.valueOf(setting.getMoney()));
        List<ActivityInfo> activities = payInfo.getActivities();
        firstActivity = activities != null && activities.size() > 0 ? activities.get(0) : null;
        secondActivity = activities != null && activities.size() > 1 ? activities.get(1) : null;
        preferFirstActivity = firstActivity != null;
        return true;
    }

    /** The amount (yuan) to charge was chosen. */
    protected void onPaySelected(int money) {
        selectedMoney = money;
        chargeButton.setText(formatString(R.string.kk_pay_charge, money));
    }

    /** The charge's parameters for the payment service: the account and the amount. */
    protected String getPayParams() {
        return "{\"userId\":" + CommonSetting.getInstance().getUserId() + ",\"amount\":" + selectedMoney + "}";
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    protected String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void dismissLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
