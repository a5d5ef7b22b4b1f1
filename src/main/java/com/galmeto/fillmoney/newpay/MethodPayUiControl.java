/*
 * Lets the user pick an amount and a payment method, then hands both to the callback's pay call.
 * bindData filters the server's payment list into up to nine method buttons, where each button's
 * tag holds its Payment and the selected button is the current method. It then relabels the amount
 * tiles with that method's rate and clicks a default tile. Each tile keeps its base amount in the
 * R.id.money_tag tag. Clicks from tiles, the custom amount field, method buttons and the charge
 * button all arrive in onClick2, which calls updateButtonsForAmount before onPaySelected so that
 * only methods whose maxAmount covers the amount stay enabled. A custom amount is typed into
 * moneyEdit, filtered by amountWatcher, and committed through the commit button.
 */
package com.galmeto.fillmoney.newpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.fillmoney.newpay.callback.IPayCommonUiCallBack;
import com.galmeto.fillmoney.newpay.callback.IPayMethodUiCallBack;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.payment.BannerAdapter;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class MethodPayUiControl extends CommonPayUiControl {
    private static final String TAG = MethodPayUiControl.class.getSimpleName();

    /**
     * Parallel to moneyViews by index; slot 0 is filled only when the one-yuan layout is inflated,
     * and each entry shows the tile's amount converted by the selected payment's rate.
     */
    private TextView[] moneyAmountTexts;
    // 金额选择
    private View[] moneyViews;
    /**
     * Overlay that shows the committed custom amount; it is hidden while the user is typing and
     * shown again after a commit.
     */
    private View customMoneyPanel;
    /**
     * Custom amount input; after a commit it holds the amount plus the kk_yuan suffix as spanned
     * text, which amountWatcher skips.
     */
    private EditText moneyEdit;

    /**
     * Shown only while moneyEdit has text; clicking it runs the commit branch of onClick2.
     */
    private TextView commitButton;

    /**
     * Hidden until the first onPaySelected makes it visible.
     */
    private View payMethodsLayout;
    /**
     * Nine fixed slots filled in filtered payment order; a slot's tag is its Payment, or null when
     * no payment was assigned to it.
     */
    private Button[] payMethodButtons;
    /**
     * Hidden whenever there are fewer payments than buttons.
     */
    private View thirdLine;
    // banners
    private ImageView bannerImage;
    /**
     * Horizontal list of activity banners fed by setBanners.
     */
    private IRecyclerView bannerRecycler;
    private BannerAdapter bannerAdapter;

    /**
     * Scrolled to the bottom when a method is chosen or custom input opens, so the lower controls
     * stay in view.
     */
    private ScrollView scrollView;
    /**
     * Shown only when checkVerifyStatus reports status 0 or 3.
     */
    private View authTipView;

    /**
     * Shown together with rewardTip when the first filtered payment carries a tip.
     */
    private View rewardFlag;
    private TextView rewardTip;
    /**
     * Upper limit for custom amounts from payInfo; a value of zero or less turns off the limit
     * checks in amountWatcher and in the commit branch.
     */
    private int maxMoney;

    /**
     * Displays the committed custom amount inside customMoneyPanel.
     */
    private TextView customMoneyText;
    /**
     * Set by setCallBack; the cast there throws ClassCastException if the callback is not an
     * IPayMethodUiCallBack.
     */
    private IPayMethodUiCallBack payMethodCallBack;

    /**
     * Opens custom input on finger lift; returning false lets the EditText still handle the touch
     * for focus and cursor placement.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showCustomInput();
            }
            return false;
        }
    };

    /**
     * Puts the custom field back into edit mode. If the text still carries the kk_yuan suffix
     * added at commit, one trailing character is cut so the plain number can be edited again.
     */
    private void showCustomInput() {
        String content = moneyEdit.getText().toString();
        if (!TextUtils.isEmpty(content) && content.contains(getString(R.string.kk_yuan))) {
            int end = content.length() - 1;
            if (end >= 0) {
                content = content.substring(0, end);
                moneyEdit.setText(content);
            }
        }

        // Only the custom slot stays selected, and the charge button stays disabled until the new
        // amount is committed.
        for (View v : moneyViews) {
            if (v != null) v.setSelected(false);
        }
        moneyViews[6].setSelected(true);
        // Hiding the overlay lets the EditText underneath show its own text.
        customMoneyPanel.setVisibility(View.INVISIBLE);
        moneyEdit.setTextColor(Util.getColor(R.color.basic_ffb300));
        moneyEdit.setBackgroundResource(R.drawable.kk_money_selected_shape);
        moneyEdit.requestFocus();
        moneyEdit.setHintTextColor(context.getResources().getColor(R.color.kk_text_disable_gray));
        chargeButton.setEnabled(false);
        Util.showSoftInput(context);
        // Scrolls so the field stays visible above the soft keyboard.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Treats the keyboard as open when the root view is shorter than 70% of the screen. For
     * example, with a 2000 px screen the threshold is 1400 px, so a 1100 px root sets
     * keyboardShown to true.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            double rootInvisibleHeight = rootView.getHeight();
            double rateHeight = Global.screenHeight * 0.7;
            if (rootInvisibleHeight < rateHeight) {
                // Already marked as shown, so repeated layout passes change nothing.
                if (keyboardShown) return;
                keyboardShown = true;
            } else if (keyboardShown) {
                keyboardShown = false;
            }
        }
    };

    private boolean keyboardShown;

    /**
     * Filters typed custom amounts by stripping leading zeros, clamping to maxMoney and clearing
     * text that does not parse.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        // Finds the first run that starts with a non-zero character and continues with digits.
        // "007" yields "7"; "000" has no match.
        private Pattern moneyPattern = Pattern.compile("[^0]\\d*");
        // setText inside afterTextChanged calls this watcher again; this flag makes that nested
        // call stop after the commit-button update, so the zero strip is not processed twice.
        private boolean skipNextChange = false;
        // Last text that parsed within maxMoney; it sets the cursor position after clamping.
        private String lastValidText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();

            // Text with the kk_yuan suffix comes from a commit or from selectAmount and is not
            // parsed here.
            if (content.contains(getString(R.string.kk_yuan))) return;

            // The 30 dp right padding keeps typed digits clear of the commit button, which appears
            // only while there is text.
            if (content.length() > 0) {
                commitButton.setVisibility(View.VISIBLE);
                moneyEdit.setPadding(0, 0, (int) (Global.density * 30), 0);
            } else {
                commitButton.setVisibility(View.GONE);
                moneyEdit.setPadding(0, 0, 0, 0);
            }
            if (skipNextChange) {
                skipNextChange = false;
                return;
            }
            // Leading zeros are removed by replacing the text with the pattern match. "0050"
            // becomes "50"; all zeros clear the field. The nested call triggered by setText
            // returns early because of the flag.
            if (content.startsWith("0")) {
                skipNextChange = true;
                Matcher matcher = moneyPattern.matcher(content);
                if (!matcher.find()) {
                    moneyEdit.setText("");
                    return;
                }
                moneyEdit.setText(matcher.group());
            }

            // Read again because the zero strip may have replaced the text.
            String moneyText = moneyEdit.getText().toString();
            // With no limit configured, the text is not parsed here at all; the commit branch
            // parses it later.
            if (TextUtils.isEmpty(moneyText) || maxMoney <= 0) {
                return;
            }

            try {
                // Integer.valueOf throws for non-digits or values beyond int range, such as
                // "9999999999", which leads to the toast and a cleared field.
                final int num = Integer.valueOf(moneyText);
                // Clamping example with maxMoney 50000: typing 60000 shows the toast and sets
                // "50000". That nested call passes the checks and stores "50000" in lastValidText,
                // so the cursor moves to position 5, the end.
                if (maxMoney > 0 && num > maxMoney) {
                    Util.showToast(formatString(R.string.kk_max_money_tip, maxMoney));
                    moneyEdit.setText(maxMoney + "");
                    moneyEdit.setSelection(lastValidText.length());
                    return;
                }
                lastValidText = moneyText;
            } catch (NumberFormatException e) {
                Util.showToast(R.string.kk_input_error_tip);
                moneyEdit.setText("");
            }
        }
    };

    /**
     * initListeners needs moneyEdit and rootView already set, so it relies on the views being
     * built before it runs.
     */
    public MethodPayUiControl(Context root, boolean isFillMoney, View bg, IPayCommonUiCallBack callBack) {
        super(root, bg, callBack, isFillMoney);
        initListeners();
    }

    /**
     * Clears the selection of amount tiles, empties and restyles the custom field, then selects
     * whichever view resId finds. Slot 0 is null-checked because it exists only in the one-yuan
     * layout; the other slots are assumed present.
     */
    private void resetMoneySelection(int resId) {
        if (moneyViews[0] != null && moneyViews[0].isSelected() && resId != R.id.money_1) {
            moneyViews[0].setSelected(false);
        }
        if (moneyViews[1].isSelected() && resId != R.id.money_10) {
            moneyViews[1].setSelected(false);
        }
        if (moneyViews[2].isSelected() && resId != R.id.money_50) {
            moneyViews[2].setSelected(false);
        }
        if (moneyViews[3].isSelected() && resId != R.id.money_100) {
            moneyViews[3].setSelected(false);
        }
        if (moneyViews[4].isSelected() && resId != R.id.money_500) {
            moneyViews[4].setSelected(false);
        }
        if (moneyViews[5].isSelected() && resId != R.id.money_1000) {
            moneyViews[5].setSelected(false);
        }
        if (moneyViews[6].isSelected() && resId != R.id.money_custom) {
            moneyViews[6].setSelected(false);
        }
        moneyEdit.setBackground(context.getResources().getDrawable(R.drawable.kk_money_selected_nomal_shape));
        // Emptying the field also runs amountWatcher, which hides the commit button.
        moneyEdit.setText("");
        moneyEdit.setHintTextColor(context.getResources().getColor(R.color.kk_474747));
        View view = findView(resId);
        view.setSelected(true);
    }

    /**
     * Run during construction, before any payment is attached. The selected slot 0 still has a
     * null tag, so refreshMoneyLabels leaves the labels unchanged here.
     */
    private void initListeners() {
        moneyEdit.addTextChangedListener(amountWatcher);
        moneyEdit.setOnTouchListener(touchListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        refreshMoneyLabels();
    }

    /**
     * Acts only when the selected button has no Payment. It then prefers slot 0 if that payment's
     * maxAmount covers selectedMoney, otherwise it picks the first later slot whose payment type
     * is 2. A selected button that already has a Payment leaves everything as is.
     */
    public void selectDefaultPayment() {
        boolean paySelected = false;
        for (Button paybtn : payMethodButtons) {
            if (paybtn.isSelected()) {
                // only the first selected button decides
                paySelected = paybtn.getTag() == null;
                break;
            }
        }
        if (paySelected) {
            Button alipay = payMethodButtons[0];
            Payment payment = (Payment) alipay.getTag();
            if (payment != null && payment.maxAmount >= selectedMoney) {
                // performClick routes through clickListener into onClick2, so selection, labels
                // and the reward tip update there.
                alipay.performClick();
                return;
            }

            for (int i = 1; i < payMethodButtons.length; i++) {
                Button paybtn = payMethodButtons[i];
                Payment payData = ((Payment) paybtn.getTag());
                if (payData != null && payData.type == 2) {
                    paybtn.performClick();
                    return;
                }
            }
        }
    }


    /**
     * API 16 renamed the removal method, hence the version branch. The field is nulled afterwards
     * so the listener is no longer referenced from here.
     */
    public void removeLayoutListener() {
        if (Build.VERSION.SDK_INT >= 16) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
    }

    /**
     * Rewrites every tile label with the rate of the payment on the currently selected button.
     */
    public void refreshMoneyLabels() {
        Payment curPayment = getSelectedPayment();
        updateMoneyLabels(curPayment);
    }

    /**
     * Counts user packages with isRecive equal to 0 and, if there is at least one, inserts a
     * placeholder activity with id -1 at the front. The list passed in is changed in place.
     */
    private void addDefaultActivity(List<ActivityInfo> activities) {
        int fillMoney = 0;
        List<UserPackageInfo> userPackageList = CommonSetting.getInstance().getUserPackageList();
        for (UserPackageInfo packageInfo : userPackageList) {
            if (packageInfo.isRecive == 0) {
                fillMoney++;
            }
        }
        if (fillMoney > 0) {
            ActivityInfo def = new ActivityInfo();
            def.activityId = -1;
            def.activityUrl = "1";
            activities.add(0, def);
        }
    }

    /**
     * Works in place and returns the same list. It drops payments of type 4 and 39, then moves one
     * entry to the front: the last one with a non-empty tip, or, if none has a tip, the last one
     * whose type equals the stored pay mode. Example: [22 with tip, 2, 4, 8] becomes [22, 2, 8];
     * [2, 8, 22] with pay mode 22 becomes [22, 2, 8]. Null entries are skipped but stay in the
     * list.
     */
    private List<Payment> filterPayments(List<Payment> list) {
        if (list == null)
            return list;
        int payMode = CommonSetting.getInstance().getPayMode();
        List<Payment> levelPayment = new ArrayList<>();
        Payment removeP = null;
        Payment modeP = null;
        for (int i = 0; i < list.size(); i++) {
            Payment p = list.get(i);
            if (p == null) {
                continue;
            }
            if (p.type == 4 || p.type == 39) {
                levelPayment.add(p);
            } else {
                if (!TextUtils.isEmpty(p.tip)) {
                    removeP = p;
                }
                if (p.type == payMode) {
                    modeP = p;
                }
            }
        }
        // A tipped payment wins over the pay-mode match when both exist.
        if (removeP == null) {
            removeP = modeP;
        }
        for (Payment p : levelPayment) {
            list.remove(p);
        }
        // Removing first keeps the moved payment from appearing twice.
        if (removeP != null) {
            list.remove(removeP);
            list.add(0, removeP);
        }
        return list;
    }

    @Override
    protected boolean bindData() {
        // Stops when the base class cannot bind, leaving the views as they are.
        if (!super.bindData()) return false;

        if (preferFirstActivity && firstActivity != null) {
            // The banner image uses the first activity only when it is preferred and present,
            // otherwise the second; with neither, the image is left unchanged.
            Glide.with(context).load(firstActivity.imageUrl).asBitmap().override(Global.screenWidth, Util.dip2px(context, 98)).into(bannerImage);
        } else if (secondActivity != null) {
            Glide.with(context).load(secondActivity.imageUrl).asBitmap().override(Global.screenWidth, Util.dip2px(context, 98)).into(bannerImage);
        }

        // Buttons must carry their Payment tags before refreshMoneyLabels, since the labels read
        // the selected button's rate.
        showPaymentMethods(payInfo.getPayments());
        refreshMoneyLabels();
        maxMoney = payInfo.getMaxMoney();
        // A preset amount is applied before the default tile click below, and that click then
        // selects its own amount.
        if (presetMoney > 0) {
            onPaySelected(presetMoney);
        }

        //设置默认选中充值金额
        if (showOneYuan) {
            // Clicking goes through onClick2, so the default amount also updates method
            // availability and calls onPaySelected; otherwise slot 3, the 100 tile, is used.
            moneyViews[0].performClick();
        } else {
            moneyViews[3].performClick();
        }
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Seven slots: 1, 10, 50, 100, 500, 1000 and custom. Slot 0 stays null unless the one-yuan
        // stub is inflated, which is why later code checks it.
        moneyAmountTexts = new TextView[7];
        moneyViews = new View[7];
        if (showOneYuan) {
            // Only one of the two stubs is inflated; the one-yuan variant adds the 1 tile.
            ViewStub view2 = (ViewStub) findView(R.id.stub_payment_num_first);
            view2.inflate();

            moneyViews[0] = findView(R.id.money_1_view);
            moneyViews[0].setTag(R.id.money_tag, 1);
            moneyAmountTexts[0] = (TextView) findView(R.id.money_1_tv);
        } else {
            ViewStub view1 = (ViewStub) findView(R.id.stub_payment_num);
            view1.inflate();
        }

        ((TextView) findView(R.id.kk_title_text)).setText(R.string.kk_give_money);
        // Starts hidden; checkVerifyStatus decides whether it is shown.
        authTipView = findView(R.id.auth_tip);
        authTipView.setOnClickListener(clickListener);
        setAuthTipVisible(false);

        scrollView = (ScrollView) findView(R.id.scroll_view);
        bannerRecycler = (IRecyclerView) findView(R.id.banner_rv);
        bannerAdapter = new BannerAdapter(context);
        bannerRecycler.setAdapter(bannerAdapter);
        bannerRecycler.setItemAnimator(new DefaultItemAnimator());
        bannerRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Adds a 5 dp left inset before the first banner only.
        bannerRecycler.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(Util.dip2px(5), 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        // 充值含banner
        bannerImage = (ImageView) findView(R.id.banner_img);
        // Banner clicks go to the banner branch of onClick2, which opens the chosen activity.
        bannerImage.setOnClickListener(clickListener);
        accountText = (TextView) findView(R.id.account);
        leftMoneyText = (TextView) findView(R.id.left_money);

        findView(R.id.money_choice_layout);
        customMoneyText = (TextView) findView(R.id.money_custom);
        moneyAmountTexts[1] = (TextView) findView(R.id.money_10_tv);
        moneyAmountTexts[2] = (TextView) findView(R.id.money_50_tv);
        moneyAmountTexts[3] = (TextView) findView(R.id.money_100_tv);
        moneyAmountTexts[4] = (TextView) findView(R.id.money_500_tv);
        moneyAmountTexts[5] = (TextView) findView(R.id.money_1000_tv);
        moneyAmountTexts[6] = (TextView) findView(R.id.money_custom_tv);
        moneyViews[1] = findView(R.id.money_10_view);
        // The money_tag values are the base amounts that updateMoneyLabels multiplies by the
        // payment rate and that tile clicks pass as the amount.
        moneyViews[1].setTag(R.id.money_tag, 10);
        moneyViews[2] = findView(R.id.money_50_view);
        moneyViews[2].setTag(R.id.money_tag, 50);
        moneyViews[3] = findView(R.id.money_100_view);
        moneyViews[3].setTag(R.id.money_tag, 100);
        moneyViews[4] = findView(R.id.money_500_view);
        moneyViews[4].setTag(R.id.money_tag, 500);
        moneyViews[5] = findView(R.id.money_1000_view);
        moneyViews[5].setTag(R.id.money_tag, 1000);
        moneyViews[6] = findView(R.id.money_edit_panel);
        // The custom slot starts with amount 0, so it shows a zero-based label until a commit
        // stores the real amount.
        moneyViews[6].setTag(R.id.money_tag, 0);
        moneyViews[6].setOnClickListener(clickListener);
        customMoneyPanel = findView(R.id.money_custom_view);

        if (moneyViews[0] != null) {
            moneyViews[0].setOnClickListener(clickListener);
        }
        moneyViews[1].setOnClickListener(clickListener);
        moneyViews[2].setOnClickListener(clickListener);
        moneyViews[3].setOnClickListener(clickListener);
        moneyViews[4].setOnClickListener(clickListener);
        moneyViews[5].setOnClickListener(clickListener);

        rewardFlag = (View) findView(R.id.reward_flag);
        rewardTip = (TextView) findView(R.id.reward_tip);

        // Each button gets its Payment tag later in showPaymentMethods.
        payMethodButtons = new Button[9];
        payMethodButtons[0] = (Button) findView(R.id.paymethod_1);
        payMethodButtons[1] = (Button) findView(R.id.paymethod_2);
        payMethodButtons[2] = (Button) findView(R.id.paymethod_3);
        payMethodButtons[3] = (Button) findView(R.id.paymethod_4);
        payMethodButtons[4] = (Button) findView(R.id.paymethod_5);
        payMethodButtons[5] = (Button) findView(R.id.paymethod_6);
        payMethodButtons[6] = (Button) findView(R.id.paymethod_7);
        payMethodButtons[7] = (Button) findView(R.id.paymethod_8);
        payMethodButtons[8] = (Button) findView(R.id.paymethod_9);

        for (int i = 0; i < payMethodButtons.length; i++) {
            payMethodButtons[i].setOnClickListener(clickListener);
        }
        // Slot 0 starts selected, so getSelectedPayment returns slot 0's payment once tags are
        // set.
        payMethodButtons[0].setSelected(true);
        thirdLine = findView(R.id.third_line);

        //金额支付
        moneyEdit = (EditText) findView(R.id.money_edit);
        // Same hint color that resetMoneySelection restores.
        moneyEdit.setHintTextColor(context.getResources().getColor(R.color.kk_474747));
        commitButton = (TextView) findView(R.id.commit);
        // Stays hidden until amountWatcher sees text.
        commitButton.setVisibility(View.GONE);
        commitButton.setOnClickListener(clickListener);

        payMethodsLayout = findView(R.id.pay_methods_layout);
        // Shown by onPaySelected once an amount is chosen.
        chargeButton.setVisibility(View.GONE);

        // hideBanner hides only the single image; the banner list is controlled separately by
        // setBanners.
        if (hideBanner) {
            bannerImage.setVisibility(View.GONE);
        }

        // Tapping outside the field drops its focus and closes the keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moneyEdit.clearFocus();
                Util.hideSoftInput(context, moneyEdit);
            }
        });

        findView(R.id.scroll_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moneyEdit.clearFocus();
                Util.hideSoftInput(context, moneyEdit);
            }
        });
    }

    /**
     * Label is formatMoney(base amount times rate) plus the kk_money suffix. For example, rate 100
     * on the 50 tile gives 5000, shown as "5千"; rate 1000 on the 10 tile gives 10000, shown as
     * "1万". A null payment or a rate of zero or less leaves the labels unchanged.
     */
    private void updateMoneyLabels(Payment payment) {
        if (payment == null || payment.rate <= 0) {
            return;
        }
        int count = 7;
        for (int i = 0; i < count; i++) {
            if (moneyViews[i] != null) {
                // Slots without a view, meaning slot 0 outside the one-yuan layout, are skipped.
                int value = (Integer) moneyViews[i].getTag(R.id.money_tag);
                String label = formatMoney((long) (value * payment.rate)) + ResourceUtil.getString(R.string.kk_money);
                moneyAmountTexts[i].setText(label);
            }
        }
    }

    @Override
    protected void setCallBack(IPayCommonUiCallBack callBack) {
        payMethodCallBack = (IPayMethodUiCallBack) callBack;
    }

    /**
     * Tags each button with a filtered payment and gives it a display name. Known types use local
     * strings; any other type uses the server-supplied name. Buttons past the payment count are
     * made invisible. For example, with five payments, slots 5 to 8 are hidden along with
     * thirdLine.
     */
    private void showPaymentMethods(ArrayList<Payment> payments) {
        payments = (ArrayList<Payment>) filterPayments(payments);
        // Reads the first entry, so the reward tip reflects the payment that filterPayments moved
        // to the front.
        if (!TextUtils.isEmpty(payments.get(0).tip)) {
            rewardFlag.setVisibility(View.VISIBLE);
            rewardTip.setVisibility(View.VISIBLE);
            rewardTip.setText(payments.get(0).tip);
        }

        // With pay mode 4 stored, slot 0 is clicked once the tags are set.
        boolean payAliMothods = CommonSetting.getInstance().getPayMode() == 4;
        int menthodCount = Math.min(payments.size(), payMethodButtons.length);
        for (int i = 0; i < menthodCount; i++) {
            String payName;
            switch (payments.get(i).type) {
                case 2:
                    payName = getString(R.string.fill_money_alipay);
                    break;
                case 22:
                   payName = getString(R.string.fill_money_wechat);
                    break;
                case 39:
                    payName = getString(R.string.fill_money_qqwallet);
                    break;
                case 43:
                    payName = getString(R.string.fill_money_payeco);
                    break;
                case 8:
                    payName = getString(R.string.fill_money_china_union);
                    break;
                default:
                    payName = payments.get(i).name;
            }
            payMethodButtons[i].setText(payName);
            payMethodButtons[i].setTag(payments.get(i));
        }
        if (payAliMothods) {
            payMethodButtons[0].performClick();
        }
        if (menthodCount < payMethodButtons.length) {
            payMethodButtons[menthodCount].setVisibility(View.INVISIBLE);
            thirdLine.setVisibility(View.GONE);
            for (int i = menthodCount + 1; i < payMethodButtons.length; i++) {
                payMethodButtons[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected Payment getSelectedPayment() {
        for (Button btn : payMethodButtons) {
            if (btn.isSelected()) {
                return (Payment) btn.getTag();
            }
        }
        return null;
    }

    /**
     * The null check covers calls made before initViews has found the view.
     */
    private void setAuthTipVisible(boolean visible) {
        if (authTipView != null) {
            authTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Disables every button whose payment maxAmount is below the amount. If the selected button
     * was disabled, selection moves to the first button with payment type 2 and the labels are
     * refreshed with its rate. Example: amount 1000 with the selected type 22 method capped at 500
     * switches selection to type 2. If no type 2 button exists, no button stays selected.
     */
    private void updateButtonsForAmount(int amount) {
        boolean removed = false;
        for (Button payBtn : payMethodButtons) {
            Payment payment = (Payment) payBtn.getTag();
            if (payment == null) {
                continue;
            }
            if (payment.maxAmount < amount) {
                // 大额支付不可用
                payBtn.setEnabled(false);
                if (payBtn.isSelected()) {
                    payBtn.setSelected(false);
                    removed = true;
                }
            } else {
                payBtn.setEnabled(true);
            }
        }
        if (removed) {
            for (Button payBtn : payMethodButtons) {
                Payment payment = (Payment) payBtn.getTag();
                if (payment != null && payment.type == 2) {
                    payBtn.setSelected(true);
                    refreshMoneyLabels();
                    break;
                }
            }
        }
    }

    @Override
    protected void onPaySelected(int money) {
        payMethodsLayout.setVisibility(View.VISIBLE);
        bannerImage.setVisibility(View.GONE);
        chargeButton.setVisibility(View.VISIBLE);
        Util.hideSoftInput(context, moneyEdit);

        super.onPaySelected(money);

        MeshowUtilActionEvent.sendClickEvent("113", "99");
    }

    /**
     * Does nothing before initViews creates the adapter. A null list becomes an empty one, the
     * package placeholder may be prepended, and the list view is hidden if it is still empty.
     */
    public void setBanners(List<ActivityInfo> data) {
        if (bannerAdapter == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        addDefaultActivity(data);
        bannerRecycler.setVisibility(!data.isEmpty() ? View.VISIBLE : View.GONE);
        bannerAdapter.setData(data);
    }

    @Override
    protected void onClick2(View view) {
        final int id = view.getId();
        // Before data has loaded, any click triggers a reload and shows loading, as long as a
        // callback exists. Without a callback the click falls through to the normal branches.
        if (payInfo == null) {
            // not load success
            if (payMethodCallBack != null) {
                payMethodCallBack.reload();
                showLoading();
                return;
            }
        }
        if (id == R.id.banner_img) {
            // The first activity is used only when it is preferred and present, otherwise the
            // second.
            if (preferFirstActivity) {
                if (payMethodCallBack != null && firstActivity != null) {
                    payMethodCallBack.onActivityClick(firstActivity.activityUrl);
                    MeshowUtilActionEvent.sendEvent("112", "11202", String.valueOf(firstActivity.activityId), firstActivity.activityUrl);
                    return;
                }
            }
            if (payMethodCallBack != null && secondActivity != null) {
                payMethodCallBack.onActivityClick(secondActivity.activityUrl);
                MeshowUtilActionEvent.sendEvent("112", "11202", String.valueOf(secondActivity.activityId), secondActivity.activityUrl);
            }
        } else if (id == R.id.money_1_view
                || id == R.id.money_10_view || id == R.id.money_50_view
                || id == R.id.money_100_view || id == R.id.money_500_view
                || id == R.id.money_1000_view || id == R.id.kk_pay_large_amount_layout) {

            // 重置editText
            moneyEdit.clearFocus();
            // Leaves edit mode: the overlay is hidden and the field gets its normal style before
            // the tile becomes the selection.
            Util.hideSoftInput(context, moneyEdit);
            customMoneyPanel.setVisibility(View.INVISIBLE);
            moneyEdit.setTextColor(Util.getColor(R.color.basic_ffb300));
            moneyEdit.setBackgroundResource(R.drawable.kk_money_selected_nomal_shape);
            if (!TextUtils.isEmpty(moneyEdit.getText())) {
                moneyEdit.setSelection(moneyEdit.getText().length());
            }

            // resetMoneySelection also empties the custom field.
            resetMoneySelection(id);

            // The amount comes from the clicked tile's tag; a value of zero or less stops here.
            if (id != R.id.kk_pay_large_amount_layout) {
                int selectedId = (Integer) view.getTag(R.id.money_tag);
                if (selectedId <= 0) {
                    return;
                }
                // Availability is updated before onPaySelected so a method that cannot take this
                // amount is no longer selected.
                updateButtonsForAmount(selectedId);
                chargeButton.setEnabled(true);
                onPaySelected(selectedId);

                MeshowUtilActionEvent.sendValueEvent("112", "11204", new String[]{String.valueOf(selectedId)});
            } else if (id == R.id.kk_pay_large_amount_layout) {
                // The large-amount entry opens an external page through the router service, and
                // charging here stays disabled. It is skipped if the service is not registered.
                MeshowFragmentService fragmentService = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
                if (fragmentService == null) {
                    return;
                }
                fragmentService.jump2LargeAmountPayH5(context);
                chargeButton.setEnabled(false);

                // The value -1 in the event marks the large-amount choice, which has no fixed sum.
                MeshowUtilActionEvent.sendValueEvent("112", "11204", new String[]{String.valueOf(-1)});
            }
        } else if (id == R.id.commit) {
            // Strips the kk_yuan suffix if present, then parses and checks the amount against
            // maxMoney. Text that does not parse shows a toast and stops; empty text does nothing.
            String str = moneyEdit.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                if (str.contains(getString(R.string.kk_yuan))) {
                    int len = str.length();
                    if (len > 0) {
                        str = str.substring(0, len - 1);
                    }
                }
                try {
                    int fillMoney = Integer.valueOf(str);
                    if (maxMoney > 0 && fillMoney > maxMoney) {
                        Util.showToast(formatString(R.string.kk_max_money_tip, maxMoney));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showToast(R.string.kk_input_error_tip);
                    return;
                }
            }
            // Committing makes the custom slot the selection and stores the amount in its tag, so
            // later label refreshes use it. The field then holds the formatted text with the
            // suffix, which amountWatcher skips, drawn in transparent color under the overlay
            // showing the number.
            if (!TextUtils.isEmpty(str)) {
                // 重置editText
                for (View mv : moneyViews) {
                    if (mv != null) {
                        mv.setSelected(false);
                    }
                }
                moneyViews[6].setSelected(true);
                final int itemId = Integer.valueOf(str);
                updateButtonsForAmount(itemId);
                onPaySelected(itemId);
                commitButton.setVisibility(View.GONE);
                moneyEdit.setText(formatAmountText(str));
                moneyEdit.clearFocus();
                moneyEdit.setPadding(0, 0, 0, 0);
                moneyEdit.setTextColor(Util.getColor(R.color.transparent));
                moneyEdit.setBackgroundColor(Util.getColor(R.color.transparent));
                customMoneyPanel.setVisibility(View.VISIBLE);
                moneyViews[6].setTag(R.id.money_tag, itemId);
                customMoneyText.setText(str);
                // The custom label is computed directly with the same rate formula
                // updateMoneyLabels uses.
                Payment curPayment = getSelectedPayment();
                if (curPayment != null) {
                    String label = formatMoney((long) (itemId * curPayment.rate)) + this.context.getResources().getString(R.string.kk_money);
                    moneyAmountTexts[6].setText(label);
                }
                chargeButton.setEnabled(true);
                MeshowUtilActionEvent.sendValueEvent("112", "11203", new String[]{String.valueOf(itemId)});
            }
        } else if (id == R.id.charge_btn) {
            // Login is checked before any payment is read.
            if (MeshowSetting.getInstance().needLogin()) {
                Util.goLogin(context);
                return;
            }
            Payment payment = getSelectedPayment();
            // A null payment means no selected button carries a Payment; this is logged and
            // nothing is paid.
            if (payment == null) {
                Log.error(TAG, "payment is null!!");
                return;
            }
            if (payMethodCallBack != null) {
                // 充值、充值日志
                payMethodCallBack.pay(payment.type, selectedMoney, getPayParams());
                MeshowUtilActionEvent.sendClickEvent("113", "11306");
            }
        } else if (id == R.id.paymethod_1) {
            Payment data = (Payment) payMethodButtons[0].getTag();
            // Slot 0 shows the reward tip again when its payment has one.
            if (data != null && !TextUtils.isEmpty(data.tip)) {
                rewardTip.setVisibility(View.VISIBLE);
            }
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            Payment mPayData = (Payment) payMethodButtons[0].getTag();
            if (R.id.paymethod_1 != id) {
                if (mPayData != null && !TextUtils.isEmpty(mPayData.tip)) {
                    rewardTip.setVisibility(View.INVISIBLE);
                }
            }
            moneyEdit.clearFocus();
            // Selection is exclusive: only the clicked button stays selected, and the labels
            // switch to its rate.
            for (Button paybtn : payMethodButtons) {
                if (paybtn == view) paybtn.setSelected(true);
                else paybtn.setSelected(false);
            }
            refreshMoneyLabels();
            // A slot without a Payment calls pay with type 4 and amount 0 instead of selecting a
            // real method.
            if (view.getTag() == null) {
                if (payMethodCallBack != null) {
                    payMethodCallBack.pay(4, 0, null);
                    MeshowUtilActionEvent.sendClickEvent("112", "11307");
                }
            }
        } else if (id == R.id.paymethod_2 || id == R.id.paymethod_3 || id == R.id.paymethod_4
                || id == R.id.paymethod_5 || id == R.id.paymethod_6 || id == R.id.paymethod_7
                || id == R.id.paymethod_8 || id == R.id.paymethod_9) {
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }

            // Choosing any other slot hides slot 0's reward tip, if slot 0 has one.
            Payment mPayData = (Payment) payMethodButtons[0].getTag();
            if (R.id.paymethod_1 != id) {
                if (mPayData != null && !TextUtils.isEmpty(mPayData.tip)) {
                    rewardTip.setVisibility(View.INVISIBLE);
                }
            }
            moneyEdit.clearFocus();
            for (Button paybtn : payMethodButtons) {
                if (paybtn == view) paybtn.setSelected(true);
                else paybtn.setSelected(false);
            }
            refreshMoneyLabels();
            // A slot without a Payment checks login first, then calls pay with type 4 and amount
            // 0.
            if (view.getTag() == null) {
                if (MeshowSetting.getInstance().needLogin()) {
                    Util.goLogin(context);
                    return;
                }
                if (payMethodCallBack != null) {
                    payMethodCallBack.pay(4, 0, null);
                    MeshowUtilActionEvent.sendClickEvent("112", "11307");
                }
            }
        } else if (id == R.id.tv_protocol) {
            // Opens the payment agreement page in a web view.
            new WebViewBuilder()
                    .setContext(context)
                    .setUrl(MeshowServerConfig.PAY_PROTOCOL.getUrl())
                    .setTitle(ResourceUtil.getString(R.string.kk_protocol_title))
                    .open();
        }
    }

    /**
     * 充值金额
     *
     * @param moneyAmount
     */
    public void selectAmount(int moneyAmount) {
        // Zero or negative amounts are ignored. Amount 1 does nothing if the one-yuan tile was not
        // inflated.
        if (moneyAmount <= 0) {
            return;
        }
        switch (moneyAmount) {
            case 1:
                if (moneyViews[0] != null) {
                    moneyViews[0].performClick();
                }
                break;
            case 10:
                moneyViews[1].performClick();
                break;
            case 50:
                moneyViews[2].performClick();
                break;
            case 100:
                moneyViews[3].performClick();
                break;
            case 500:
                moneyViews[4].performClick();
                break;
            case 1000:
                moneyViews[5].performClick();
                break;
            default:
                // Other amounts take the custom path. For example, 200 is written as "200" plus
                // the suffix, and the commit click strips the suffix and parses 200.
                moneyEdit.setText(formatAmountText(String.valueOf(moneyAmount)));
                commitButton.performClick();
                break;
        }
    }

    /**
     * Renders the digits at 15 and the kk_yuan suffix at 12, both scaled by density. At density 2
     * that is 30 px and 24 px.
     */
    private Spannable formatAmountText(String moneyAmount) {
        String str = moneyAmount + getString(R.string.kk_yuan);
        Spannable span = new SpannableString(str);
        span.setSpan(new AbsoluteSizeSpan((int) (15 * Global.density)), 0, moneyAmount.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan((int) (12 * Global.density)), moneyAmount.length(),
                moneyAmount.length() + getString(R.string.kk_yuan).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Hides the loading indicator either way; on success the whole screen is bound again through
     * bindData.
     */
    public void onLoadResult(boolean success) {
        dismissLoading();
        if (success) {
            bindData();
        } else {
            Util.showToast(R.string.kk_load_failed);
        }
    }

    /**
     * Shows loading while the verify status request runs. A null status maps to -1 and hides the
     * tip; 0 or 3 shows it. Nothing happens if the service is not registered.
     */
    public void checkVerifyStatus(Context mContext) {
        KKService mService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (mService != null) {
            showLoading();
            mService.reqUserVerifyStatus(mContext, status -> {
                dismissLoading();
                int value = status != null ? status : -1;
                setAuthTipVisible(value == 0 || value == 3);
            });
        }
    }

    /**
     * Formats amounts for the labels. Whole thousands below 10000 use 千 (5000 gives "5千"), other
     * values below 10000 are printed as is (2500), and values below 100000000 use 万. Whole
     * ten-thousands stay integral (30000 gives "3万"), and other values are rounded half up to one
     * decimal (15000 gives "1.5万", 123456 gives "12.3万"). Amounts of 100000000 and above give an
     * empty string.
     */
    private String formatMoney(long money) {
        if (money >= 0 && money < 10000) {
            if (money% 1000 == 0) {
                return money / 1000 + "千";
            }
            return String.valueOf(money);
        } else if (money < 100000000) {
            //万
            if (money % 10000 == 0) {
                return (money / 10000) + "万";
            }

            return new BigDecimal(money / 10000F).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue() + "万";
        }
        return "";
    }

    /**
     * Always returns false, so the back press is left to the caller.
     */
    public boolean onBackPressed() {
        return false;
    }
}
