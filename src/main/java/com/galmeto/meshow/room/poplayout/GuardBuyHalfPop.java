/*
 * Shows a half-screen popup in a room for buying a bronze or silver guard for a target user. The
 * two tiers sit on two ViewPager pages, and a tab indicator is kept in sync with them. Use the
 * Context constructor, then showPop to set the target and pick the page, then getView, which
 * fetches prices and the coupon text and binds them to both pages. A buy tap on either page goes
 * to purchaseGuard, which checks the balance and stealth mode, sends the purchase request and
 * handles its result codes. The purchased flag set on success tells the parent popup whether to
 * close too.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.adapter.GuardBuyControl;
import com.galmeto.meshow.room.sns.req.GetGuardInfoReq;
import com.galmeto.meshow.room.sns.req.PurchaseGuardReq;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.GuardPriceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间内守护购买界面
 */
public class GuardBuyHalfPop extends RoomPopableWithWindow implements IPopAutoDissmissParent {

    /**
     * Inflated popup layout; every view in initViews is looked up from it, and getView returns it.
     */
    private View rootView;

    /**
     * Drives page 0 (bronze); it gets the first GuardInfo in bindGuardInfos.
     */
    private GuardBuyControl bronzeControl;

    /**
     * Drives page 1 (silver); it gets the second GuardInfo in bindGuardInfos.
     */
    private GuardBuyControl silverControl;

    //标签
    private CommonBarIndicator indicator;
    //内容
    private PageEnabledViewPager viewPager;
    /**
     * Set only by the Context constructor, after the delegated constructor has stored rootView.
     */
    private Context context;

    //守护满座时是否保持弹框
    private boolean keepPopOpen;

    /**
     * Reset to false in showPop and set to true only after a successful purchase;
     * shouldDismissParent returns it.
     */
    private boolean purchased;

    /**
     * User the guard is bought for; both the info request and the purchase request send it.
     */
    private long targetId;

    /**
     * Chooses the starting page and which page's button reads as a renewal; see setGuardParams.
     */
    private int guardType;

    private View couponTipLayout;

    private TextView couponTipLine1;

    private TextView couponTipLine2;

    /**
     * Shared by the adapter and the controls: index 0 is the bronze view and index 1 the silver
     * view.
     */
    private List<View> pageViews;

    private MyPageAdapter pageAdapter;

    /**
     * Optional; each use checks it for null first.
     */
    private RoomListener.RoomGuardListener guardListener;

    public GuardBuyHalfPop(Context context) {
        // The delegated constructor stores rootView first; context is assigned before initViews
        // because initViews inflates with it.
        this(LayoutInflater.from(context).inflate(R.layout.kk_room_guard_buy_pop, null));
        this.context = context;
        initViews();
    }

    private void showSeatFullDialog() {
        // The popup closes on confirm only when keepPopOpen is false, which showPop sets from its
        // last argument.
        new KKDialog.Builder(context)
                .setMessage(R.string.kk_room_guard_seat_full)
                .setPositiveButton(R.string.kk_know, dialog -> {
                    if (!keepPopOpen) {
                        getPopWindow().dismiss();
                    }
                }).setSingleButton().setCancelable(true).create().show();
    }

    private void loadGuardInfo() {
        // The response is used only when the error code is 0; a null value then shows a failure
        // toast, and any other code is ignored here.
        HttpTaskManager.getInstance().addTask(new GetGuardInfoReq(context, targetId, new IHttpCallback<ObjectValueParser<GetGuardInfoReq.GuardInfosList>>() {
            @Override
            public void onResponse(ObjectValueParser<GetGuardInfoReq.GuardInfosList> result) throws Exception {
                if (result.getErrorCode() == 0) {
                    if (result.getValue() != null) bindGuardInfos(result.getValue());
                    else Util.showToast(context, R.string.kk_room_guard_request_fail);
                }
            }
        }));
    }

    public GuardBuyHalfPop(View contentview) {
        contentview.setFocusableInTouchMode(true);
        rootView = contentview;

    }

    private void initViews() {

        pageViews = new ArrayList();
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.kk_guard_bronze_item, null, false));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.kk_guard_silver_item, null, false));
        // The third argument is the page index each control is built for.
        bronzeControl = new GuardBuyControl(context, pageViews.get(0), 0);
        silverControl = new GuardBuyControl(context, pageViews.get(1), 1);
        // Both tiers share one purchase path, so the tier is known only from the GuardInfo passed
        // in.
        bronzeControl.setBuyListener((i, p) -> purchaseGuard(i, p));
        silverControl.setBuyListener((i, p) -> purchaseGuard(i, p));

        indicator = rootView.findViewById(R.id.cbi_view);
        indicator.setTitles(context.getString(R.string.kk_room_guard_bronze), context.getString(R.string.kk_room_guard_silver));
        indicator.setTitleSize(16);
        indicator.setTitleColors(ContextCompat.getColor(context, R.color.kk_ffffff), ContextCompat.getColor(context, R.color.kk_white_30));
        indicator.setIndicatorWidth(Util.dip2px(10.0F));

        indicator.setIndicatorBg(R.drawable.kk_line_ffffff);
        // Tab clicks move the pager, and the pager listener below moves the tab, so the two stay
        // in step either way.
        indicator.setTabClickCallBack(position -> {
            if (viewPager != null) viewPager.setCurrentItem(position);
        });
        indicator.setVisibility(View.VISIBLE);

        viewPager = rootView.findViewById(R.id.pevp_view);
        viewPager.setPageEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);

        couponTipLayout = rootView.findViewById(R.id.coupon_tip_ly);
        couponTipLine1 = rootView.findViewById(R.id.coupon_tip_l1);
        couponTipLine2 = rootView.findViewById(R.id.coupon_tip_l2);
        // Hides the tip only until the next load, because updateCouponTip may make it visible
        // again.
        rootView.findViewById(R.id.coupon_close_btn).setOnClickListener(v -> {
            couponTipLayout.setVisibility(View.GONE);
        });
    }

    @Override
    public View getView() {
        // Each call refetches with the current targetId, so showPop must run first for the request
        // to carry the right user.
        loadGuardInfo();
        return rootView;
    }

    /**
     * Worked cases: type 3 opens the silver page with the renew text, 2 opens bronze with the
     * renew text, 1 opens silver with its default text, and 0 or anything else opens bronze.
     */
    private void setGuardParams(long userId, int guard, boolean isInPay, boolean keepPopOpen) {
        this.keepPopOpen = keepPopOpen;
        this.targetId = userId;
        this.guardType = guard;
        // 类型 1、3 显示银守护页，其余显示铜守护页
        if (guardType == 1 || guardType == 3) {
            indicator.setCurrentTab(1);
            viewPager.setCurrentItem(1);
        } else {
            indicator.setCurrentTab(0);
            viewPager.setCurrentItem(0);
        }
        if (guardType == 3) {
            silverControl.setBuyText(ResourceUtil.getString(R.string.kk_room_guard_continue));
        } else if (guardType == 2) {
            bronzeControl.setBuyText(ResourceUtil.getString(R.string.kk_room_guard_continue));
        }
    }

    @Override
    public int getHeight() {
        // Full screen width (getWidth), content height, placed at 0,0 with no extra background or
        // title.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getLocationX() {
        return 0;
    }

    @Override
    public int getLocationY() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public String getPopTitle() {
        return null;
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    /**
     * Checks run in order, so a low balance wins over stealth mode. For example, a price of 500
     * against a balance of 300 shows the toast, notifies the listener and logs the click event,
     * and no request is sent.
     */
    private void purchaseGuard(GuardInfo i, GuardPriceInfo p) {
        if (p != null && p.getNowPrice() > CommonSetting.getInstance().getMoney()) {
            // 余额不足
            Util.showToast(R.string.kk_me_money_not_enough);
            if (guardListener != null) guardListener.onMoneyNotEnough();
            MeshowUtilActionEvent.sendClickEvent("305", "30509");
        } else if (MeshowSetting.getInstance().isStealth()) {
            Util.showToast(R.string.kk_room_guard_buy_stealth_hint);
            if (guardListener != null) getPopWindow().dismiss();
        } else if (p != null) {
            // The request goes out only when Util.canClick() returns true.
            if (Util.canClick()) {
                HttpTaskManager.getInstance().addTask(new PurchaseGuardReq(context,
                        targetId,
                        i.getGuardId(),
                        p.getPeriod(),
                        (i.discount < 1 && i.discount > 0 && i.remainDiscountDay >= p.getPeriod() ? 1 : 0), parser -> {
                    if (parser.isSuccess()) {
                        if (guardListener != null) guardListener.onGuardPurchased(MeshowSetting.getInstance().getUserProfile());
                        // Updates the cached balance from the response so later balance checks use
                        // the new amount.
                        CommonSetting.getInstance().setMoney(parser.getValue().money);
                        // Set before dismiss so the parent sees true when it asks
                        // shouldDismissParent.
                        purchased = true;
                        getPopWindow().dismiss();
                    } else if (parser.getErrorCode() == 8210014) { // 房间内守护满座逻辑 人数上限
                        showSeatFullDialog();
                    } else if (parser.getErrorCode() == 2003100202) {
                        Util.showToast(R.string.kk_room_guard_buy_invalid);
                        // Refetches prices so both pages and the coupon tip show the current
                        // offer.
                        loadGuardInfo();
                    } else {
                        getPopWindow().dismiss();
                    }
                }));
            }
        } else {
            // Reached when no price option was passed and stealth mode is off.
            Util.showToast(R.string.kk_room_guard_buy_fail);
            getPopWindow().dismiss();
        }
    }

    /**
     * @param guardType     守护类型
     * @param palyerPop     为 true 时满座提示后不关闭弹框
     */
    public void showPop(long userId, int guardType, boolean isDirectlyPay, boolean palyerPop) {
        Log.info("GuardBuyPop", "show");
        // Clears any earlier success so a reopened popup does not close its parent by mistake.
        purchased = false;
        setGuardParams(userId, guardType, isDirectlyPay, palyerPop);
    }

    public void setGuardListener(RoomListener.RoomGuardListener guardListener) {
        this.guardListener = guardListener;
    }

    @Override
    public boolean shouldDismissParent() {
        return purchased;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    /**
     * The page views are created once in initViews and reused. instantiateItem returns the view
     * itself, which is why isViewFromObject compares by identity.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view from the container; it stays in pageViews for the next
            // instantiateItem.
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    private void bindGuardInfos(GetGuardInfoReq.GuardInfosList guardInfosList) {
        // The coupon tip is refreshed even when the list does not have exactly two entries. In
        // that case the controls keep their earlier data.
        updateCouponTip(guardInfosList);
        if (guardInfosList.guardInfos != null && guardInfosList.guardInfos.size() == 2) {
            bronzeControl.setGuardInfo(guardInfosList.guardInfos.get(0));
            silverControl.setGuardInfo(guardInfosList.guardInfos.get(1));
        }
    }

    private void updateCouponTip(GetGuardInfoReq.GuardInfosList guardInfosList) {
        // A null response or an empty list hides the tip.
        List<GuardInfo> guardInfos = guardInfosList == null ? null : guardInfosList.guardInfos;
        if (guardInfos == null || guardInfos.isEmpty()) {
            couponTipLayout.setVisibility(View.GONE);
        } else {
            StringBuilder guardinfoBpfLine = new StringBuilder();
            String guardSuf = context.getString(R.string.kk_top_line_guard_title_0);
            String dayUnit = context.getString(R.string.kk_one_day);
            for (GuardInfo guardInfo :
                    guardInfos) {
                // Counts as discounted only when strictly between 0 and 1, the same test
                // purchaseGuard uses for its discount flag.
                if (guardInfo.discount < 1.0f && guardInfo.discount > 0f) {
                    if (guardinfoBpfLine.length() > 0) {
                        // Entries are joined with ", ", so two discounted guards give "A3…, B5…".
                        guardinfoBpfLine.append(", ");
                    }
                    String guardName = guardInfo.getGuardName();
                    // Strips the shared guard-title suffix so the entry reads name, days, unit.
                    // For example, a name ending in the suffix with 7 days left becomes the name
                    // without the suffix, then 7, then the day unit.
                    if (guardName.endsWith(guardSuf)) {
                        guardinfoBpfLine.append(guardName.substring(0, guardName.length() - guardSuf.length()))
                                .append(guardInfo.remainDiscountDay).append(dayUnit);
                    } else {
                        guardinfoBpfLine.append(guardName).append(guardInfo.remainDiscountDay).append(dayUnit);
                    }
                }
            }
            // The tip appears only if at least one guard is discounted; the first line falls back
            // to an empty string when there is no description.
            if (guardinfoBpfLine.length() > 0) {
                couponTipLayout.setVisibility(View.VISIBLE);
                couponTipLine1.setText(guardInfosList.discountDescribe == null ? "" : guardInfosList.discountDescribe);
                couponTipLine2.setText(context.getString(R.string.kk_room_guard_coupon_tip2) + guardinfoBpfLine.toString());
            } else {
                couponTipLayout.setVisibility(View.GONE);
            }
        }
    }
}
