/*
 * Builds and runs the portrait gift-picker popup. It inflates the layout and wires the category
 * tabs, the gift pager, the count and recipient pickers, and a tip bar with an optional image or
 * web banner for the selected gift. Selection state lives in the GiftSendManager singleton and
 * gift data in GiftDataManager; the handlers read and write those, then report through the
 * inherited popListener. getView must run first, because it creates the views and ends with
 * initPop. A category or gift change flows into updateGiftLayout, updateSelectedGift and
 * updateGiftNumState, which set the widgets, the reported height and the analytics events.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftBannerInfo;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomGiftBannerInfoReq;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseWebInterface;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.GiftPageSlideIndicator;

public class VertRoomGiftPop extends BaseRoomGiftPop {
    protected RelativeLayout giftTabLayout;

    protected LinearLayout sendToLayout;
    protected RecyclerView recyclerView;
    protected LinearLayout fillSendLayout;
    /**
     * Called once from release, after the base class has released.
     */
    private PopupWindow.OnDismissListener dismissListener;
    private LinearLayout giftTipLayout;
    private ImageView bannerImage;
    private WebView bannerWebView;
    private RelativeLayout bannerLayout;

    /**
     * Banner height in pixels, set to 69/375 of the screen width; a 1080 px wide screen gives
     * (int)(1080 * 69 / 375.0) = 198.
     */
    private int bannerHeight;
    private ImageView giftClickIcon;
    private TextView tipsText;
    private GiftScroller giftScroller;

    private ImageView moneyTypeImage;
    private TextView fillMoneyText;
    protected TextView currentMoneyText;
    private LinearLayout giftNumLayout;
    private TextView giftNumText;
    /**
     * Set through setPreClickListener and read only by the listener built in the constructor; a
     * true intercept() stops that send path.
     */
    private GiftScroller.PreClickListener preClickListener;

    private GiftPageSlideIndicator giftPageIndicator;
    /**
     * Tip-bar height, 35 dp in pixels, added to baseHeight2 whenever the tip bar is visible.
     */
    private int tipHeight;
    private TextView sendGiftBtn;
    /**
     * Base popup height, 275 dp in pixels, reported through onCategorySelected when neither the
     * tip bar nor a banner shows.
     */
    private int baseHeight2;
    /**
     * Id of the last gift with a notice that updateSelectedGift fully handled; it starts at 0, and
     * picking the same gift again returns early.
     */
    private int lastGiftId;
    // 点击送礼按钮
    private View.OnClickListener sendClickListener2;

    private TextView sendStrText;

    /**
     * 点击礼物提示栏右侧按钮
     */
    private View.OnClickListener giftClickListener2 = view -> {
        // With no selected gift there is nothing to act on; only the first matching gift kind
        // below runs.
        GiftItem giftItem = GiftSendManager.getInstance().getSelectedGift();
        if (giftItem == null) {
            return;
        }

        // Bonus and banner items skip all branches and the category event.
        if (giftItem.isGiftType()) {
            if (giftItem.gift.isRankGift()) {
                // Passes the gift id to HttpMessageDump under this message code; the other
                // branches do the same with their own codes.
                HttpMessageDump.getInstance().dispatch(-65407, new Integer[]{giftItem.gift.getId()});
            } else if (giftItem.gift.isProbabilityGift()) {
                // This kind uses a socket query built from the gift id instead of a dispatched
                // message.
                SocketManager.execute(socket -> socket.send(SocketMessagFormer.formProbabilityGiftQuery(giftItem.gift.getId())));
            } else if (giftItem.gift.isCompetitiveGift()) {
                // 竞技玩法
                HttpMessageDump.getInstance().dispatch(-65392, new Integer[]{giftItem.gift.getId()});
                // The event records targetUserId as the room id, and onSendStart tells the
                // listener a send has begun.
                MeshowUtilActionEvent.sendKeyValueEvent("309", "30921", "roomId", String.valueOf(targetUserId), "giftId", String.valueOf(giftItem.gift.getId()));
                if (popListener != null) {
                    popListener.onSendStart();
                }
            } else if (giftItem.gift.isMixGift()) {
                HttpMessageDump.getInstance().dispatch(-65232, new Integer[]{giftItem.gift.getId()});
            } else if (giftItem.gift.isPasswordGift()) {
                HttpMessageDump.getInstance().dispatch(-30, new Integer[]{giftItem.gift.getId()});
            } else if (giftItem.gift.getIcon() == 20) {
                KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                if (service != null) {
                    service.jumpToStarRankActivity();
                }
            }

            // Runs for every gift-type item, even one that matched no branch. The category id is
            // reported as 0 when currentTab has no category.
            GiftCategory category = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab);
            MeshowUtilActionEvent.sendValueEvent("309", "30926", (category == null ? 0 : category.getCategoryId()) + "", giftItem.gift.getId() + "");
        }
    };


    /**
     * Only sets up sizes here; views are created later in getView.
     */
    public VertRoomGiftPop(Context context, final View parentView) {
        super(context, parentView, false);
        // 送礼点击逻辑，创建后未被使用
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preClickListener != null && preClickListener.intercept()) {
                    return;
                }
                if (sendClickListener2 != null) {
                    view.setTag(sendCommonMessage());
                    view.setTag(R.id.send_gift_btn, 0);
                    sendClickListener2.onClick(view);
                }
                MeshowUtilActionEvent.sendClickEvent("309", "30917");
            }
        };
        // Float division keeps the fraction until the int cast truncates it.
        bannerHeight = (int) (Global.screenWidth * 69 / 375.0F);
        tipHeight = Util.dip2px(35);
        baseHeight2 = Util.dip2px(275);
    }

    /**
     * An onlySendOne gift forces the stored count to 1 and disables the count picker with dark
     * text; any other gift re-enables it and shows the stored count. The count is written before
     * it is shown, so the next send uses 1. The giftNumText checks cover calls made before
     * getView.
     */
    private void updateGiftNumState() {
        if (GiftSendManager.getInstance().getSelectedGift() != null && GiftSendManager.getInstance().getSelectedGift().hasGift() && GiftSendManager.getInstance().getSelectedGift().gift != null && GiftSendManager.getInstance().getSelectedGift().gift.onlySendOne()) {
            GiftSendManager.getInstance().setGiftCount(1);
            if (giftNumText != null) {
                setGiftNum(GiftSendManager.getInstance().getGiftCount());
                giftNumLayout.setEnabled(false);
                giftNumText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
            }
        } else {
            if (giftNumText != null) {
                setGiftNum(GiftSendManager.getInstance().getGiftCount());
                giftNumLayout.setEnabled(true);
                giftNumText.setTextColor(ContextCompat.getColor(context, R.color.kk_text_white));
            }
        }
    }

    /**
     * categoryId is the tab index: it is stored in currentTab and used as the lookup key, while
     * target.getCategoryId() is the category's own id.
     */
    private void selectCategory(int categoryId) {
        GiftCategory current = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab);
        GiftCategory target = GiftDataManager.getInstance().getGiftCategory(categoryId);
        // If either category is missing, the method returns before currentTab changes, so the tab
        // and the selection stay as they were.
        if (target == null || current == null) {
            return;
        }
        if (getCategoryEventId(target.getCategoryId()) != null) {
            MeshowUtilActionEvent.sendClickEvent("309", getCategoryEventId(target.getCategoryId()));
        }
        // The tab whose category id is 256 is labelled by countView: leaving it greys the label,
        // and entering it uses the accent colour.
        if (current.getCategoryId() == 256) {
            countView.setTextColor(grayColor);
        }
        if (target.getCategoryId() == 256) {
            countView.setTextColor(accentColor);
        }

        GiftSendManager.getInstance().currentTab = categoryId;
        // Clearing the selection lets selectDefaultGift choose the default gift for the new tab.
        GiftSendManager.getInstance().setSelectedGift((GiftItem) null);

        if (GiftSendManager.getInstance().getSelectedGift() == null) {
            GiftSendManager.getInstance().selectDefaultGift(GiftSendManager.getInstance().currentTab, target);
        }

        // Order matters: refresh the category, fill the pager, then refreshAfterCategoryChange
        // updates money, layout, selection and count for the new tab.
        checkRefreshCategory(target, false);
        if (target != null) {
            updateGiftList(target, true, true);
        }
        refreshAfterCategoryChange(target);
        // The category id is reported as -1 when there is no target.
        MeshowUtilActionEvent.sendValueEvent("309", "30922", new String[]{(target == null ? -1 : target.getCategoryId()) + ""});
    }

    /**
     * Replaces any existing child of bannerLayout with a new web view built on the application
     * context. Type-2 banners load here, and release destroys it.
     */
    private void initBannerWebView() {
        bannerWebView = new WebView(KKCommonApplication.getInstance());
        bannerWebView.setVerticalScrollBarEnabled(false);
        bannerWebView.setHorizontalScrollBarEnabled(false);
        bannerWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bannerWebView.setBackgroundResource(R.color.transparent);
        // Removing all children first leaves exactly one banner web view in the layout, even when
        // initPop runs again.
        bannerLayout.removeAllViews();
        bannerLayout.addView(bannerWebView);
        // addView has already given the view RelativeLayout params, so the cast holds; the view
        // then fills the banner area, aligned to the bottom.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) bannerWebView.getLayoutParams();
        rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerWebView.setLayoutParams(rl);
        // Mixed-content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            bannerWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        bannerWebView.setBackgroundColor(0);
        bannerWebView.getSettings().setJavaScriptEnabled(true);
        bannerWebView.setClickable(true);
        bannerWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        bannerWebView.getSettings().setLoadWithOverviewMode(true);
        bannerWebView.getSettings().setBuiltInZoomControls(false);
        bannerWebView.getSettings().setSupportZoom(true);
        // Page scripts reach BaseWebInterface under the name "Application".
        bannerWebView.addJavascriptInterface(new BaseWebInterface(context, bannerWebView, null, null), "Application");
        bannerWebView.getSettings().setDomStorageEnabled(true);
        bannerWebView.getSettings().setAppCacheEnabled(true);
        bannerWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebViewTools.initSettings(bannerWebView);

        // This resets the software layer set above to no layer on API 11 and later.
        if (Build.VERSION.SDK_INT >= 11) {
            bannerWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView() {
        // Inflated with no parent, so the popup window supplies the layout parameters.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_layout, null);
        rootView.setFocusable(true);

        // Taps on the backdrop and on the extra space above the tip run sendButtonListener.
        rootView.setOnClickListener(sendButtonListener);
        rootView.findViewById(R.id.tip_extra_space).setOnClickListener(sendButtonListener);
        // A null listener still makes a view clickable, so taps on the money area and the tip bar
        // are consumed and never reach the root's listener.
        rootView.findViewById(R.id.fill_mon_layout).setOnClickListener(null);


        sendToLayout = rootView.findViewById(R.id.send_to_ll);
        sendStrText = rootView.findViewById(R.id.send_str);
        giftTipLayout = rootView.findViewById(R.id.gift_tip_ll);
        // Hidden until updateGiftLayout has a selected gift or bonus; INVISIBLE keeps its space in
        // the layout.
        giftTipLayout.setVisibility(View.INVISIBLE);
        giftTipLayout.setOnClickListener(null);

        tipsText = rootView.findViewById(R.id.tips_tv);
        tipsText.setSelected(true);

        giftClickIcon = rootView.findViewById(R.id.gift_click_iv);
        giftClickIcon.setOnClickListener(giftClickListener2);

        // The banner image takes the computed height and stays hidden until a type-1 banner
        // arrives.
        bannerImage = rootView.findViewById(R.id.banner_iv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        params.height = bannerHeight;
        bannerImage.setLayoutParams(params);
        bannerImage.setVisibility(View.INVISIBLE);
        bannerImage.setOnClickListener(view -> {
            // The tag is the GiftBannerInfo stored by updateGiftLayout's banner request; before
            // any banner it is null and the tap does nothing.
            GiftBannerInfo info = (GiftBannerInfo) view.getTag();

            if (info != null && !TextUtils.isEmpty(info.appActivityUrl)) {
                // In restricted mode a toast replaces opening the page, but the event below is
                // still sent.
                if (KKCommonApplication.getInstance().isRestricted()) {
                    Util.showToast(R.string.kk_im_setting_namecard_tip);
                } else {
                    new WebViewBuilder().setContext(context).setUrl(info.appActivityUrl).setTitle(info.activityName).open();
                }
                GiftItem giftItem = GiftSendManager.getInstance().getSelectedGift();
                if (giftItem == null) {
                    return;
                }
                // The gift id is reported as 0 when the selected item is not a gift.
                MeshowUtilActionEvent.sendValueEvent("309", "30925", "" + (giftItem.isGiftType() ? giftItem.gift.getId() : 0), "" + info.activityId);
            }
        });

        // Hosts the banner web view used for type-2 banners, at the same height as the image.
        bannerLayout = rootView.findViewById(R.id.banner_rl);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        params2.height = bannerHeight;
        bannerLayout.setLayoutParams(params2);
        bannerLayout.setVisibility(View.INVISIBLE);


        giftScroller = rootView.findViewById(R.id.giftscroller);
        if (giftScroller != null) {
            giftScroller.setOnCleanRedIconListener(cleanRedIconListener);
            giftScroller.setTouchGiftListener(touchGiftListener);
            giftScroller.setOnLongClickListener(new GiftScroller.ItemClickListener() {
                @Override
                public void onItemLongClick(int id, GiftItem item) {
                    // A long press on a gift passes its id to onScrollTo; other item kinds are
                    // ignored.
                    if (item != null && item.isGiftType()) {
                        if (popListener != null) {
                            popListener.onScrollTo(item.gift.getId());
                        }
                    }
                }

                @Override
                public void onItemClick(int id, GiftItem item) {
                    if (item == null) {
                        return;
                    }

                    // Gifts and bonus items refresh the tip, banner and height, then the selection
                    // callbacks; banner items open their activity page instead.
                    if (item.isBonus() || item.isGiftType()) {
                        updateGiftLayout();
                        updateSelectedGift();
                    } else if (item.isBannerType()) {
                        GiftBannerInfo info = item.bannerInfo;

                        // A banner item with no URL does nothing, including no event.
                        if (!TextUtils.isEmpty(info.appActivityUrl)) {
                            if (KKCommonApplication.getInstance().isRestricted()) {
                                Util.showToast(R.string.kk_im_setting_namecard_tip);
                            } else {
                                new WebViewBuilder().setContext(context).setUrl(info.appActivityUrl).setTitle(info.activityName).open();
                            }
                            MeshowUtilActionEvent.sendValueEvent("309", "30924", new String[]{"" + info.activityId});
                        }
                    }
                }

                @Override
                public void onItemPressed(int id, GiftItem item) {

                }
            });
        }

        giftTabLayout = rootView.findViewById(R.id.gift_tab);
        giftTabLayout.setVisibility(View.VISIBLE);

        // stockTabLayout, countView and redIconView are inherited fields; reloadGifts fills them
        // in when a stock category exists.
        stockTabLayout = rootView.findViewById(R.id.stock_tab_layout);
        countView = rootView.findViewById(R.id.title_tv);
        ImageView line = rootView.findViewById(R.id.title_line);
        redIconView = rootView.findViewById(R.id.title_red_icon);
        stockTabLayout.setClickable(true);

        giftPageIndicator = rootView.findViewById(R.id.tab_layout);
        // The indicator follows the pager's pages; both a tab click and a page change lead to
        // selectCategory.
        giftPageIndicator.setViewPager(giftScroller.getViewPage());
        giftPageIndicator.setTabClickListener(index -> {
            // Repeating the current index is ignored, so selecting the same tab twice does not
            // reload it.
            if (GiftSendManager.getInstance().currentTab == index) {
                return;
            }
            selectCategory(index);
        });
        giftPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same guard as the tab click, for swipes that land on the tab already current.
                if (GiftSendManager.getInstance().currentTab == position) {
                    return;
                }
                selectCategory(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        moneyTypeImage = rootView.findViewById(R.id.money_type_img);
        fillMoneyText = rootView.findViewById(R.id.go_fill_mon);
        // The balance label uses a bundled condensed font loaded from assets.
        Typeface type = Typeface.createFromAsset(context.getAssets(),
                "fonts/DIN-Condensed-Bold-2.ttf");
        fillMoneyText.setTypeface(type);
        fillMoneyText.setOnClickListener(extraClickListener);

        currentMoneyText = rootView.findViewById(R.id.cur_mon);
        // Lets link spans in the balance text respond to taps.
        currentMoneyText.setMovementMethod(LinkMovementMethod.getInstance());
        fillSendLayout = rootView.findViewById(R.id.fill_send_layout);
        giftNumLayout = rootView.findViewById(R.id.gift_num_ll);
        giftNumText = rootView.findViewById(R.id.gift_num_edit);
        // a count typed in the field is the one the next send uses; an empty one is none
        giftNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing counts. setGiftNum's own setText runs while the field is unfocused,
                // so it leaves the custom count alone. Typing "12" sets 12, and an empty field
                // sets 0.
                if (giftNumText.isFocused()) {
                    GiftSendManager.getInstance().setCustomCount(TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString()));
                }
            }
        });
        // A reusable buffer for the screen positions of the count field and the recipient label.
        locationOnScreen = new int[2];
        nickNameView = rootView.findViewById(R.id.send_to_edit);
        avatarView = rootView.findViewById(R.id.send_head_iv);
        avatarView.setVisibility(View.GONE);

        // Opens the count list above the count field. The arrow icon points up while the list is
        // open and down again on a pick or a dismiss.
        giftNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable1 = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_up_v_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                giftNumText.setCompoundDrawables(null, null, drawable1, null);
                final SendGiftNumPop pop = new SendGiftNumPop(context);
                pop.setNumClickListener(new SendGiftNumPop.NumClickListener() {
                    @Override
                    public void onNumSelected(int num) {
                        Log.debug("VertRoomGiftPop", "onNumSelected:" + num);
                        popStack.dismiss();
                        Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_v_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        giftNumText.setCompoundDrawables(null, null, drawable, null);
                        // -1 is the list's custom-entry choice: it switches GiftSendManager to a
                        // custom count and hides the popup, while any other number becomes the
                        // count directly.
                        if (num == -1) {
                            GiftSendManager.getInstance().selectCustomCount();
                            popListener.onPopHidden();
                        } else {
                            setGiftNum(num);
                            GiftSendManager.getInstance().setGiftCount(num);
                            MeshowUtilActionEvent.sendClickEvent("309", "30908");
                        }
                    }
                });

                giftNumText.getLocationOnScreen(locationOnScreen);
                // Centres the list on the field plus 5 dp: a field at x=600 px, 120 px wide, with
                // a 200 px list and 5 dp = 15 px gives 600 - 100 + 60 + 15 = 575.
                pop.setOffsetX(locationOnScreen[0] - pop.getWidth() / 2 + giftNumText.getWidth() / 2 + Util.dip2px(5));
                pop.setOffsetY(Util.dip2px(context, 50));
                popStack.push(pop);
                popStack.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                popStack.show(Gravity.BOTTOM | Gravity.LEFT);
                popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_v_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        giftNumText.setCompoundDrawables(null, null, drawable, null);
                    }
                });
            }
        });

        nickNameView.setOnClickListener(view -> {
            // The recipient list opens only when there are members and pkId is not positive.
            if (GiftSendManager.getInstance().getMembers().size() != 0 && pkId <= 0) {
                Drawable drawable1 = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_up_v_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                nickNameView.setCompoundDrawables(null, null, drawable1, null);
                final SendToPop pop = new SendToPop(context, GiftSendManager.getInstance().getMembers(), targetUserId);
                sendStrText.getLocationOnScreen(locationOnScreen);
                pop.setOffsetX(locationOnScreen[0]);
                pop.setOffsetY(Util.dip2px(context, 50));
                pop.setSendToListener(position -> {
                    popStack.dismiss();
                    // Positions outside the member list close the popup without changing the
                    // recipient.
                    if (position >= 0 && position < GiftSendManager.getInstance().getMembers().size()) {
                        GiftRoomMember member = GiftSendManager.getInstance().getMembers().get(position);
                        String nickName = member.getNickName();
                        // Names longer than 10 by Util.getCharLength are truncated with a length
                        // of 4 for display.
                        if (!TextUtils.isEmpty(nickName) && Util.getCharLength(nickName) > 10) {
                            nickName = IChatMessage.MessageFormat.truncate(member.getNickName(), 4);
                        }
                        nickNameView.setText(nickName);
                        // The avatar is shown only once a specific member is chosen;
                        // updateSendToText hides it again.
                        avatarView.setVisibility(View.VISIBLE);
                        GlideUtil.loadAvatar(context, member.getSex(), Util.dip2px(24), member.getPortrait256Url(), avatarView);
                        GiftSendManager.getInstance().setSendToMember(member);
                        // selectPkGift(true) runs only when a sendToClickListener is present.
                        if (sendToClickListener != null) {
                            sendToClickListener.onSendToClick(member);
                            selectPkGift(true);
                        }

                        Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_v_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        nickNameView.setCompoundDrawables(null, null, drawable, null);
                        MeshowUtilActionEvent.sendClickEvent("309", "30907");
                    }
                });
                popStack.push(pop);
                popStack.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                popStack.show(Gravity.BOTTOM | Gravity.LEFT);
                popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_v_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        nickNameView.setCompoundDrawables(null, null, drawable, null);
                    }
                });
            }
        });

        //点击送礼
        sendGiftBtn = rootView.findViewById(R.id.send_gift_btn);
        sendGiftBtn.setOnClickListener(sendGiftClickListener);

        // Runs last, once every view has been found.
        initPop();
        return rootView;
    }

    public void setSendClickListener2(View.OnClickListener sendClickListener2) {
        this.sendClickListener2 = sendClickListener2;
    }

    @Override
    protected void reloadGifts() {
        // With no categories loaded, the spinner shows and the method returns; a later reload with
        // data hides it.
        int tabSize = GiftDataManager.getInstance().getCategories().size();
        if (tabSize <= 0) {
            rootView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
            return;
        } else {
            rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        }
        Log.debug("VertRoomGiftPop", "tabSize = " + tabSize);
        // A pending tab or gift to open (-1 means none) takes priority over restoring the current
        // tab; an index equal to tabSize is still accepted.
        if (GiftSendManager.getInstance().openTabIndex != -1 && GiftSendManager.getInstance().openTabIndex <= tabSize) {
            GiftSendManager.getInstance().openTab();
        } else if (GiftSendManager.getInstance().openGiftTabIndex != -1 && GiftSendManager.getInstance().openGiftTabIndex <= tabSize) {
            GiftSendManager.getInstance().openGift();
        } else {
            // Clamps a stale tab to the last one: with 4 tabs, currentTab 6 becomes 3.
            if (GiftSendManager.getInstance().currentTab >= tabSize) {
                GiftSendManager.getInstance().currentTab = tabSize - 1;
            }
            GiftCategory gc = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab);
            // While money is hidden, the category with id 256 is not restored and the first tab is
            // used instead.
            if (gc != null && gc.getCategoryId() == 256) {
                if (MeshowSetting.getInstance().isHideMoney()) {
                    GiftSendManager.getInstance().currentTab = 0;
                }
            }
            reloadTabs();
            // Restoring the tab drops the old selection and resets the index, so a default gift is
            // picked below.
            GiftSendManager.getInstance().setSelectedGift((GiftItem) null);
            GiftSendManager.getInstance().selectedGiftIndex = 0;
        }

        if (GiftSendManager.getInstance().getSelectedGift() == null) {
            GiftSendManager.getInstance().selectDefaultGift(GiftSendManager.getInstance().currentTab, GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab));
        }
        updateGiftNumState();

        if (giftScroller != null) {
            giftScroller.refresh();
        }
        giftPageIndicator.setCurrentTab(GiftSendManager.getInstance().currentTab);
        // The stock category is treated as the last tab: its label, red dot and click target all
        // use index tabSize - 1.
        if (GiftDataManager.getInstance().getStockCategory() != null) {
            if (GiftDataManager.getInstance().hasLightGift()) {
                redIconView.setVisibility(View.VISIBLE);
            }
            countView.setTextColor(grayColor);
            countView.setText(TextUtils.isEmpty(GiftDataManager.getInstance().getStockCategory().getCategoryName()) ? "" : GiftDataManager.getInstance().getStockCategory().getCategoryName());
            // The click listener captures this reload's tabSize, and each reload installs a fresh
            // one.
            stockTabLayout.setOnClickListener(view -> {
                if (GiftSendManager.getInstance().currentTab == tabSize - 1) {
                    return;
                }
                selectCategory(tabSize - 1);
            });
            // The label is greyed above and gets the accent colour only when the stock tab is
            // current.
            if (GiftSendManager.getInstance().currentTab == tabSize - 1) {
                countView.setTextColor(accentColor);
            }
        }
        checkRefreshCategory(GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab), true);
    }

    public void shouldShowRemind() {
        if (giftScroller != null) {
            giftScroller.showRemind();
        }
    }

    /**
     * Supplies the view tag in the constructor's send listener; here it is the target user id.
     */
    protected long sendCommonMessage() {
        return targetUserId;
    }

    /**
     * Does something only once reloadGifts has found a stock category and set the click listener.
     */
    public void clickStockTab() {
        if (stockTabLayout != null) {
            stockTabLayout.performClick();
        }
    }

    @Override
    public void release() {
        // The base class releases first, then the dismiss listener runs, then pending handler
        // messages are dropped.
        super.release();
        if (null != dismissListener) {
            dismissListener.onDismiss();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        // The web view is detached, its cache cleared, a blank URL loaded and the view destroyed.
        // Setting the field to null makes later type-2 banners skip loading.
        if (bannerWebView != null) {
            ((ViewGroup) bannerWebView.getParent()).removeView(bannerWebView);
            bannerWebView.clearCache(true);
            bannerWebView.loadUrl("");
            bannerWebView.destroy();
            bannerWebView = null;
        }
        // The pager is destroyed last.
        if (null != giftScroller) {
            giftScroller.destroy();
        }
    }


    /**
     * Resets the send label, recipient row, count field and height to the plain state, then
     * adjusts them for the selected item kind. Each branch ends by reporting the new height
     * through onCategorySelected.
     */
    protected void updateGiftLayout() {
        sendGiftBtn.setText(R.string.kk_send_gift);
        sendToLayout.setVisibility(View.VISIBLE);
        giftNumText.setVisibility(View.VISIBLE);
        giftNumLayout.setMinimumWidth(Util.dip2px(110));
        // The height steps are base, base + tip and base + tip + banner; with 825, 105 and 198 px
        // these are 825, 930 and 1128.
        refreshPosition = baseHeight2;
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        GiftItem giftItem = GiftSendManager.getInstance().getSelectedGift();
        if (giftItem != null) {
            // Bonus items show the tip bar with fixed text, no banner, no recipient, no count and
            // no list.
            if (giftItem.isBonus()) {
                bannerImage.setVisibility(View.INVISIBLE);
                bannerLayout.setVisibility(View.INVISIBLE);
                giftTipLayout.setVisibility(View.VISIBLE);
                refreshPosition = baseHeight2 + tipHeight;

                if (popListener != null) {
                    popListener.onCategorySelected(refreshPosition);
                }

                tipsText.setText(context.getString(R.string.kk_gift_red_tip));
                giftClickIcon.setVisibility(View.GONE);
                giftClickIcon.setImageResource(R.drawable.kk_gift_pop_bonus_bg);

                sendToLayout.setVisibility(View.GONE);
                giftNumText.setVisibility(View.GONE);
                giftNumLayout.setMinimumWidth(0);

                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            } else if (giftItem.isGiftType()) {
                // While the item is loading, the send button shows a loading label instead.
                if (giftItem.loading) {
                    sendGiftBtn.setText(R.string.kk_loading_goods);
                }
                giftTipLayout.setVisibility(View.VISIBLE);

                Gift gift = giftItem.gift;
                // An empty notice leaves the previous tip text in place.
                if (!TextUtils.isEmpty(gift.getNotice())) {
                    tipsText.setText(gift.getNotice());
                }
                // The icon follows the same gift-kind order as giftClickListener2, so each icon
                // matches the action its tap runs.
                if (gift.isRankGift()) {
                    giftClickIcon.setVisibility(View.VISIBLE);
                    giftClickIcon.setImageResource(R.drawable.kk_gift_pop_find_rank_bg);
                } else if (gift.isProbabilityGift()) {
                    giftClickIcon.setVisibility(View.VISIBLE);
                    giftClickIcon.setImageResource(R.drawable.kk_gift_pop_reward_bg);
                } else if (gift.isCompetitiveGift()) {
                    giftClickIcon.setVisibility(View.VISIBLE);
                    giftClickIcon.setImageResource(R.drawable.kk_gift_pop_record_bg);
                } else if (gift.isMixGift()) {
                    giftClickIcon.setVisibility(View.VISIBLE);
                    giftClickIcon.setImageResource(R.drawable.kk_gift_pop_mix_bg);
                } else if (gift.isPasswordGift()) {
                    giftClickIcon.setVisibility(View.VISIBLE);
                    giftClickIcon.setImageResource(R.drawable.kk_gift_pop_play_bg);
                } else if (gift.getIcon() == 20) {
                    giftClickIcon.setVisibility(View.VISIBLE);
                    giftClickIcon.setImageResource(R.drawable.kk_gift_pop_star_rank_bg);
                } else {
                    giftClickIcon.setVisibility(View.GONE);
                }

                // Each gift selection requests that gift's banner; the views change only when the
                // response arrives.
                HttpTaskManager.getInstance().addTask(new RoomGiftBannerInfoReq(context, gift.getId(), parser -> {
                    boolean hasBanner = false;
                    // The loop runs once: a break after showing a banner jumps to the hasBanner
                    // check, which then does nothing.
                    do {
                        if (parser.isSuccess()) {
                            GiftBannerInfo info = parser.getValue();
                            if (info != null) {
                                // Type 1 loads the URL as a bitmap into the image view; type 2
                                // loads it into the web view.
                                if (info.bannerUrlType == 1) {
                                    if (!TextUtils.isEmpty(info.appBannerUrl)) {
                                        hasBanner = true;
                                        bannerImage.setVisibility(View.VISIBLE);
                                        bannerImage.setTag(info);
                                        bannerLayout.setVisibility(View.INVISIBLE);
                                        refreshPosition = baseHeight2 + tipHeight + bannerHeight;
                                        Glide.with(context).load(info.appBannerUrl).asBitmap().into(bannerImage);
                                        if (popListener != null) {
                                            popListener.onCategorySelected(refreshPosition);
                                        }
                                        break;
                                    }
                                } else if (info.bannerUrlType == 2) {
                                    if (!TextUtils.isEmpty(info.appBannerUrl)) {
                                        hasBanner = true;
                                        bannerLayout.setVisibility(View.VISIBLE);
                                        bannerImage.setVisibility(View.INVISIBLE);
                                        refreshPosition = baseHeight2 + tipHeight + bannerHeight;
                                        if (popListener != null) {
                                            popListener.onCategorySelected(refreshPosition);
                                        }
                                        if (bannerWebView != null) {
                                            bannerWebView.loadUrl(info.appBannerUrl);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } while (false);

                    // Failure, no info, another type or an empty URL all lead here: the height
                    // drops to base + tip and both banners hide.
                    if (!hasBanner) {
                        refreshPosition = baseHeight2 + tipHeight;
                        if (popListener != null) {
                            popListener.onCategorySelected(refreshPosition);
                        }
                        bannerImage.setVisibility(View.INVISIBLE);
                        bannerLayout.setVisibility(View.INVISIBLE);
                    }
                }));

            } else {
                // Items that are neither bonus nor gift, and an empty selection, hide the tip and
                // banners at the base height.
                refreshPosition = baseHeight2;
                giftTipLayout.setVisibility(View.INVISIBLE);
                bannerImage.setVisibility(View.INVISIBLE);
                bannerLayout.setVisibility(View.INVISIBLE);

                if (popListener != null) {
                    popListener.onCategorySelected(refreshPosition);
                }
            }
        } else {
            refreshPosition = baseHeight2;
            giftTipLayout.setVisibility(View.INVISIBLE);
            bannerImage.setVisibility(View.INVISIBLE);
            bannerLayout.setVisibility(View.INVISIBLE);

            if (popListener != null) {
                popListener.onCategorySelected(refreshPosition);
            }
        }
    }

    public void initPop() {
        Log.info("VertRoomGiftPop", "init View");
        Log.info("VertRoomGiftPop", "init tabLayout");
        // Before getView has inflated the layout there is nothing to initialise.
        if (rootView == null) {
            return;
        }
        initBannerWebView();
        // The pending gift is opened before reloadGifts, which then keeps the resulting selection.
        GiftSendManager.getInstance().openGift();
        selectPkGift(false);
        reloadGifts();

        GiftCategory giftCategory = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab);

        if (currentMoneyText != null) {
            currentMoneyText.setText(MeshowUtil.formatMoney(MeshowSetting.getInstance().getMoney()));
        }

        // Shows the fill-money layout and hides the plain balance text.
        showFillSendLayout(); //显示填充控件
        // Code 6 is not among the codes this class's handleCustomMessage handles.
        handler.sendEmptyMessageDelayed(6, 600);

        refreshSenderInfo();
        refreshAfterCategoryChange(giftCategory);
        // Same category event as selectCategory, so opening the popup is reported like a tab
        // choice.
        MeshowUtilActionEvent.sendValueEvent("309", "30922", new String[]{(giftCategory == null ? -1 : giftCategory.getCategoryId()) + ""});
    }

    protected void reloadTabs() {
        selectDefaultCategory();
    }


    protected void showFillSendLayout() {
        // Changes nothing unless both views exist.
        if (currentMoneyText != null && fillSendLayout != null) {
            currentMoneyText.setVisibility(View.GONE);
            fillSendLayout.setVisibility(View.VISIBLE);
        }
    }

    public void clickSendGiftButton() {
        if (sendGiftBtn != null) {
            sendGiftBtn.performClick();
        }
    }

    public void updateSendToText() {
        boolean needUpdate = false;
        // needUpdate means a specific recipient is still in the member list, matched by user id
        // and member type; the label is then left as it is.
        if (!GiftSendManager.getInstance().isSendToAll() && GiftSendManager.getInstance().getSendToMember() != null) {
            for (GiftRoomMember member : GiftSendManager.getInstance().getMembers()) {
                if (member.getUserId() == GiftSendManager.getInstance().getSendToMember().getUserId() && member.memberType == GiftSendManager.getInstance().getSendToMember().memberType) {
                    needUpdate = true;
                    break;
                }
            }
        }
        // An empty member list shows the no-artist text; otherwise a missing recipient or sending
        // to all shows the generic prompt.
        if (GiftSendManager.getInstance().getMembers().size() == 0) {
            nickNameView.setText(context.getString(R.string.kk_no_artist_to_send));
            avatarView.setVisibility(View.GONE);
        } else if (!needUpdate) {
            nickNameView.setText(context.getString(R.string.kk_send_a_to_send));
            avatarView.setVisibility(View.GONE);
        }
    }

    /** "Other" in the count list: the count field is emptied and takes the user's typing. */
    public void typeGiftCount() {
        giftNumText.setClickable(true);
        giftNumText.setFocusableInTouchMode(true);
        giftNumText.requestFocus();
        // Clearing the text while the field has focus sets the custom count to 0 through the text
        // watcher.
        giftNumText.setText("");
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(giftNumText, 0);
    }

    private void setGiftNum(int num) {
        if (giftNumText == null) {
            return;
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) giftNumText.getLayoutParams();
        // One-digit counts get a 12 dp right margin and longer ones 7 dp: 9 gets 12 dp, and 10
        // gets 7 dp.
        if (num < 10) {
            lp.rightMargin = Util.dip2px(12);
        } else {
            lp.rightMargin = Util.dip2px(7);
        }
        giftNumText.setLayoutParams(lp);
        giftNumText.setText(num + "");
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        // A null message is reported as handled.
        if (msg == null) {
            return true;
        }
        // Only code 8 is handled here; any other code returns false.
        switch (msg.what) {
            case 8:
                break;
            default:
                return false;
        }
        GiftCategory gc = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab);
        // The refresh applies only while the category with id 256 is current.
        if (gc != null && gc.getCategoryId() == 256) {
            if (giftScroller != null) {
                giftScroller.refreshLight();
            }
        }
        return true;
    }

    @Override
    public int getWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;

    }

    /**
     * The label is rebuilt from the current tab and MeshowSetting's balance; the argument is not
     * read.
     */
    public void refreshCurrentCategory(long mon) {
        GiftCategory gc = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab);
        updateMoneyText(gc);
    }

    @Override
    protected void updateGiftList(GiftCategory giftCategory, boolean shouldAnim, boolean forceUpdate) {
        // The pager draws the category's gifts; shouldAnim and forceUpdate pass straight through.
        giftScroller.setCategory(giftCategory, shouldAnim, forceUpdate);
    }

    private void updateMoneyDisplay(GiftCategory giftCategory) {
        if (fillMoneyText != null) {
            // The tag holds the category test as a Boolean for whoever handles taps on this label.
            fillMoneyText.setTag(Boolean.valueOf(isCategoryTypeTwo(giftCategory)));
        }

        if (moneyTypeImage != null) {
            // Categories that pass isCategoryTypeTwo show the diamond icon; all others show the
            // contribution icon.
            if (isCategoryTypeTwo(giftCategory)) {
                moneyTypeImage.setImageResource(R.drawable.kk_meshow_gift_pop_diamond_icon);
            } else {
                moneyTypeImage.setImageResource(R.drawable.kk_meshow_vert_top_contribution);
            }
        }

        updateMoneyText(giftCategory);
    }

    protected void refreshAfterCategoryChange(GiftCategory giftCategory) {
        // Order: money display, then the tip and banner layout, then the selection callbacks, then
        // the count state.
        updateMoneyDisplay(giftCategory);

        updateGiftLayout();
        updateSelectedGift();
        updateGiftNumState();

        // needShowDetail asks the listener to show the detail view.
        if (giftCategory != null && giftCategory.needShowDetail()) {
            if (popListener != null) {
                popListener.onShowDetail();
            }
        }
    }

    private void updateMoneyText(GiftCategory giftCategory) {
        if (fillMoneyText != null) {
            // Hidden money shows only the exchange or fill prompt. A zero balance shows "0 "
            // before the prompt. Any other balance shows the formatted amount.
            if (MeshowSetting.getInstance().isHideMoney()) {
                if (isCategoryTypeTwo(giftCategory)) {
                    fillMoneyText.setText(context.getString(R.string.kk_room_gift_exchange_money));
                } else {
                    fillMoneyText.setText(context.getString(R.string.kk_room_gift_fill_money));
                }
            } else {
                if (MeshowSetting.getInstance().getMoney() == 0) {
                    if (isCategoryTypeTwo(giftCategory)) {
                        fillMoneyText.setText("0 " + context.getString(R.string.kk_room_gift_exchange_money));
                    } else {
                        fillMoneyText.setText("0 " + context.getString(R.string.kk_room_gift_fill_money));
                    }
                } else {
                    fillMoneyText.setText(MeshowUtil.formatMoney(MeshowSetting.getInstance().getMoney()));
                }
            }
        }
    }

    public void setPreClickListener(GiftScroller.PreClickListener preClickListener) {
        this.preClickListener = preClickListener;
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public String getPageId() {
        // Matches the "309" page id used by every analytics event in this class.
        return "309";
    }


    private void updateSelectedGift() {
        GiftItem giftItem = GiftSendManager.getInstance().getSelectedGift();
        // An empty selection and a bonus item are handled the same way: back, reopened, and both
        // messages dispatched with id 0.
        if (giftItem == null) {
            if (popListener != null) {
                popListener.onPageBack();
                popListener.onPopOpened();
            }
            HttpMessageDump.getInstance().dispatch(-65231, new Integer[]{0});
            HttpMessageDump.getInstance().dispatch(-31, new Integer[]{0});
            return;
        }

        if (giftItem.isBonus()) {
            if (popListener != null) {
                popListener.onPageBack();
                popListener.onPopOpened();
            }
            HttpMessageDump.getInstance().dispatch(-65231, new Integer[]{0});
            HttpMessageDump.getInstance().dispatch(-31, new Integer[]{0});
        } else if (giftItem.isGiftType()) {
            // Every gift selection logs its id and shows the stored count with the picker enabled;
            // the notice branch may lock it again.
            MeshowUtilActionEvent.sendKeyValueEvent("309", "30919", new String[]{"id", "" + giftItem.gift.getId()});
            if (giftNumText != null) {
                setGiftNum(GiftSendManager.getInstance().getGiftCount());
                giftNumLayout.setEnabled(true);
                giftNumText.setTextColor(ContextCompat.getColor(context, R.color.kk_text_white));
            }
            // Big-event gifts go back, and ask to dismiss the popup unless the user is a visitor.
            if (giftItem.gift.isBigEventGift()) {
                if (popListener != null) {
                    popListener.onPageBack();
                    if (!CommonSetting.getInstance().isVisitor()) {
                        popListener.onDismissRequest();
                    }
                }
            } else if (giftItem.gift.isGameGift()) {
                if (popListener != null) {
                    popListener.onPopOpened();
                    popListener.onTabChanged(giftItem.gift.getId());
                }
            } else if (!TextUtils.isEmpty(giftItem.gift.getNotice())) {
                if (giftItem.gift.onlySendOne()) {
                    GiftSendManager.getInstance().setGiftCount(1);

                    if (giftNumText != null) {
                        setGiftNum(GiftSendManager.getInstance().getGiftCount());
                        giftNumLayout.setEnabled(false);
                        giftNumText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
                    }
                }

                Gift gift = giftItem.gift;
                // Choosing the same gift with a notice again returns here and skips the message
                // dispatches below.
                if (gift != null && gift.getId() == lastGiftId) {
                    return;
                }

                if (popListener != null) {
                    popListener.onPageBack();
                    popListener.onPopOpened();
                }
                lastGiftId = giftItem.gift.getId();
            } else {
                if (popListener != null) {
                    popListener.onPageBack();
                    popListener.onPopOpened();
                }
            }

            // The selected gift id goes out under -65231, and under -31 too unless the gift is a
            // password gift.
            HttpMessageDump.getInstance().dispatch(-65231, new Integer[]{giftItem.gift.getId()});
            if (!giftItem.gift.isPasswordGift()) {
                HttpMessageDump.getInstance().dispatch(-31, new Integer[]{giftItem.gift.getId()});
            }
        }
    }

}
