/*
 * Builds two CommodityListPage tabs of the current user's commodities, one on the shelf and one
 * off it, in a view pager under a bar indicator whose titles carry the counts.
 * CommodityManageModel supplies the counts, the shelf switch state and the discount hint. Each
 * value is cached in a field, so values that arrive before the view exists are applied when
 * createUi runs. When either list changes, the counts are reloaded and the other list is
 * refreshed, since a row that left one list may now belong to the other. The selected tab is kept
 * in currentTab and restored on page enter.
 */
package com.galmeto.meshow.order.CommodityManage;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

/**
 * The seller's own commodities: a tab on the shelf and a tab off it, each with its count, the
 * switch that shows the shelf in his room, and the way to add a commodity (joined sellers) or to
 * take one from the source tab.
 */
public class CommodityManagePage extends PageWrapper<CommodityManageModel, BasePageUI> {

    private CommodityListPage sellingPage;
    private CommodityListPage offShelfPage;
    private CommodityPagerAdapter pagerAdapter;
    private CommonBarIndicator indicator;
    private CheckBox shelfSwitch;
    private TextView discountTip;
    private View sourceTip;
    private View addButton;
    private int currentTab;

    /**
     * Cached for showCounts, which may run before or after the indicator exists.
     */
    private int sellingCount;
    private int offShelfCount;
    /**
     * -1 means not yet known, and showShelfStatus leaves the switch alone until the model reports
     * 0 or 1.
     */
    private int shelfStatus = -1;
    private boolean hasDiscount;
    private boolean sourceSelectEnabled;
    private boolean sellerJoined;

    public CommodityManagePage(Context context) {
        super(context);
        // Built in the constructor rather than in createUi, so onRefresh, onActivityResult and
        // onDestroy can reach both pages at any time.
        sellingPage = createListPage(CommodityListAdapter.TYPE_SELLING);
        offShelfPage = createListPage(CommodityListAdapter.TYPE_UNDERCARRIAGED);
    }

    private CommodityListPage createListPage(final int type) {
        CommodityListPage page = new CommodityListPage(context) {
            @Override
            protected int getSourceType() {
                return type;
            }

            @Override
            protected long getTargetUserId() {
                // Both tabs list the commodities of the user id held in CommonSetting.
                return CommonSetting.getInstance().getUserId();
            }
        };
        page.setListener(new IPageListener() {
            @Override
            public void onRequestRemove() {
            }

            @Override
            public void onDataChanged() {
                // A row that left one list went to the other (or away): reload the counts and the
                // other list.
                if (model != null) {
                    model.loadProjectManagerInfo();
                }
                // Only the other tab is reloaded; the tab that reported the change is left as it
                // is.
                CommodityListPage other = type == CommodityListAdapter.TYPE_SELLING ? offShelfPage : sellingPage;
                other.onRefresh();
            }
        });
        return page;
    }

    @Override
    protected CommodityManageModel createModel() {
        return new CommodityManageModel(context, new CommodityManageModel.CommodityManageModelCallback() {
            @Override
            public void onShelfStatus(int status) {
                shelfStatus = status;
                showShelfStatus();
            }

            @Override
            public void onProjectCount(int sellingProNum, int offShelvesProNum) {
                sellingCount = sellingProNum;
                offShelfCount = offShelvesProNum;
                showCounts();
            }

            // On success the switch's current state becomes the known status. On failure
            // showShelfStatus puts the switch back to the last known status without sending a new
            // request.
            @Override
            public void onSetShelfResult(boolean success) {
                if (success) {
                    shelfStatus = shelfSwitch.isChecked() ? 1 : 0;
                } else {
                    Util.showToast(context, R.string.kk_commodity_action_failed);
                    showShelfStatus();
                }
            }

            // This may arrive before createUi, which applies the cached flag then.
            @Override
            public void onHasDiscount(boolean discount) {
                hasDiscount = discount;
                if (discountTip != null) {
                    discountTip.setVisibility(hasDiscount ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_commodity_manage_page, null);
    }

    @Override
    protected BasePageUI createUi(View root) {
        BasePageUI ui = new BasePageUI(context, root);
        shelfSwitch = (CheckBox) ui.findViewById(R.id.shelf_switch);
        discountTip = (TextView) ui.findViewById(R.id.discount_tip_tv);
        sourceTip = ui.findViewById(R.id.source_tip_tv);
        addButton = ui.findViewById(R.id.add_commodity_btn);
        // 500 is the editor's request code, on which the list pages reload
        addButton.setOnClickListener(v -> ((Activity) context).startActivityForResult(new Intent(context, CommodityEditActivity.class), 500));
        indicator = (CommonBarIndicator) ui.findViewById(R.id.manage_bar_indicator);
        PageEnabledViewPager viewPager = (PageEnabledViewPager) ui.findViewById(R.id.manage_view_page);
        pagerAdapter = new CommodityPagerAdapter();
        pagerAdapter.addPage(sellingPage);
        pagerAdapter.addPage(offShelfPage);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Tapping a tab turns the pager, whose page change listener then runs selectTab, so taps
        // and swipes take the same path.
        indicator.setTabClickCallBack(viewPager::setCurrentItem);
        // Applies whatever the model delivered before the view existed.
        showCounts();
        showShelfStatus();
        discountTip.setVisibility(hasDiscount ? View.VISIBLE : View.GONE);
        sourceTip.setVisibility(sourceSelectEnabled ? View.VISIBLE : View.GONE);
        addButton.setVisibility(sellerJoined ? View.VISIBLE : View.GONE);
        // The discount hint is fetched each time the UI is built.
        if (model != null) {
            model.loadHasDiscountProduct();
        }
        return ui;
    }

    /**
     * Both titles are rebuilt together, and the current tab is set again so the highlight stays on
     * currentTab.
     */
    private void showCounts() {
        if (indicator != null) {
            indicator.setTitles(ResourceUtil.getString(R.string.kk_commodity_selling_count, sellingCount),
                    ResourceUtil.getString(R.string.kk_commodity_off_shelf_count, offShelfCount));
            indicator.setCurrentTab(currentTab);
        }
    }

    /**
     * The listener is detached while the state is set, so a status from the model is not sent back
     * as a user change; it is then reattached to send 1 or 0 when the user toggles.
     */
    private void showShelfStatus() {
        if (shelfSwitch == null || shelfStatus < 0) {
            return;
        }
        shelfSwitch.setOnCheckedChangeListener(null);
        shelfSwitch.setChecked(shelfStatus == 1);
        shelfSwitch.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> {
            if (model != null) {
                model.setShelfStatus(checked ? 1 : 0);
            }
        });
    }

    /**
     * Enters the chosen tab, then sets each page's selected state, so for index 0 or 1 exactly one
     * page is selected.
     */
    private void selectTab(int index) {
        currentTab = index;
        CommodityListPage enter = index == 0 ? sellingPage : offShelfPage;
        // the page's view must exist before its first rows arrive, or they have nowhere to go
        enter.getView();
        enter.onPageEnter();
        sellingPage.setSelected(index == 0, false);
        offShelfPage.setSelected(index == 1, false);
        if (indicator != null) {
            indicator.setCurrentTab(index);
        }
    }

    /** Shows the hint to take commodities from the source tab. */
    public void setSourceSelectEnabled(boolean enabled) {
        sourceSelectEnabled = enabled;
        if (sourceTip != null) {
            sourceTip.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** A joined seller may add commodities of his own. */
    public void setSellerJoined(boolean joined) {
        sellerJoined = joined;
        if (addButton != null) {
            addButton.setVisibility(joined ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageEnter() {
        // getView runs first, as in selectTab, so the view exists before the saved tab is entered.
        getView();
        selectTab(currentTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A commodity saved in the editor changes the counts; every result also goes on to both
        // list pages.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK && model != null) {
            model.loadProjectManagerInfo();
        }
        sellingPage.onActivityResult(requestCode, resultCode, data);
        offShelfPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Reloads the counts and both lists; the shelf status and discount hint are not fetched
        // again here.
        if (model != null) {
            model.loadProjectManagerInfo();
        }
        sellingPage.onRefresh();
        offShelfPage.onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sellingPage.onDestroy();
        offShelfPage.onDestroy();
    }
}
