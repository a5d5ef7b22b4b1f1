/*
 * Hosts two pages in a pager: a CommodityManagePage at index 0 and, at index 1, a
 * CommodityListPage with source type 1 for the current user. Tab clicks set the pager's current
 * item, and each page change runs selectPage, which enters the chosen page, sets the selection
 * flag on every page and shows the search button only on index 1. Activating a page deactivates
 * the other, and a data change on the list page refreshes the manage page. On creation a seller
 * status request decides whether source selection and the second tab are on. Activity results go
 * to every page, except a successful order result, which leaves for the orders screen.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.order.MyOrderActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetSellerApplyStatusReq;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

public class CommodityManageActivity extends BaseActivity {
    /**
     * Scrolling is forwarded so the indicator follows the drag; a settled selection goes through
     * selectPage with before true.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);

        }
    };

    /**
     * Status 1 enables source selection, marks the seller joined and shows the right tab. Any
     * other status, or a failed request, marks the seller not joined and, for non-actors, disables
     * selection and hides the tab. The last check runs after both branches, so an actor always
     * ends with selection enabled and the tab visible.
     */
    private void loadSellerStatus() {
        HttpTaskManager.getInstance().addTask(new GetSellerApplyStatusReq(this, parser -> {
            if (parser.isSuccess() && parser.getApplyInfo() != null) {
                boolean joined = parser.getApplyInfo().getStatus() == 1;
                if (joined) {
                    managePage.setSourceSelectEnabled(true);
                    managePage.setSellerJoined(true);
                    indicator.setRightVisibility(View.VISIBLE);
                } else {
                    if (!CommonSetting.getInstance().isActor()) {
                        managePage.setSourceSelectEnabled(false);
                        indicator.setRightVisibility(View.GONE);
                    }
                    managePage.setSellerJoined(false);
                }
            } else {
                if (!CommonSetting.getInstance().isActor()) {
                    managePage.setSourceSelectEnabled(false);
                    indicator.setRightVisibility(View.GONE);
                }
                managePage.setSellerJoined(false);
            }
            if (CommonSetting.getInstance().isActor()) {
                managePage.setSourceSelectEnabled(true);
                indicator.setRightVisibility(View.VISIBLE);
            }
        }));
    }

    private CommodityPagerAdapter pagerAdapter;
    private CommodityListPage listPage;
    private CommodityManagePage managePage;
    private CommonBarIndicator indicator;

    private View searchButton;

    private PageEnabledViewPager viewPager;

    /**
     * Calls deactivate on every page but the given one; a position at or past the page count
     * changes nothing. Each page's activate callback passes its own index here.
     */
    private void deactivateOtherPages(int position) {
        if (pagerAdapter != null && position < pagerAdapter.getCount()) {
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                if (i == position) {
                    continue;
                }

                IPage page = pagerAdapter.getPage(i);
                if (null != page) {
                    page.deactivate();
                }
            }
        }
    }

    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener(v -> {
            ((BaseActivityCallback) callback).backClicked.set(true);
            CommodityManageActivity.this.onBackPressed();
            goFinish();
        });

        searchButton = findViewById(R.id.search_btn);
        searchButton.setOnClickListener(v -> {
            Intent intent = new Intent(CommodityManageActivity.this, CommoditySearchActivity.class);
            startActivity(intent);
            MeshowUtilActionEvent.sendClickEvent("647", "64702");
        });

        indicator = (CommonBarIndicator) this.findViewById(R.id.commodity_bar_indicator);
        indicator.setTitles(getString(R.string.kk_commodity_management), getString(R.string.kk_select_commodity_source));
        indicator.setIndicatorBg(R.drawable.kk_bg_transparent);

        viewPager = (PageEnabledViewPager) findViewById(R.id.view_page);
        viewPager.setPageEnabled(false);
        pagerAdapter = new CommodityPagerAdapter();
        managePage = new CommodityManagePage(this);
        managePage.setActivateCallback(() -> deactivateOtherPages(0));
        pagerAdapter.addPage(managePage);
        // Lists the current user's goods with source type 1, so detail screens open with the row's
        // id and not the target user.
        listPage = new CommodityListPage(this) {
            @Override
            protected long getTargetUserId() {
                return CommonSetting.getInstance().getUserId();
            }

            @Override
            protected int getSourceType() {
                return 1;
            }
        };
        listPage.setActivateCallback(() -> deactivateOtherPages(1));
        // a good distributed from the source list goes on sale: the manage page reloads its counts and lists
        listPage.setListener(new PageWrapper.IPageListener() {
            @Override
            public void onRequestRemove() {
            }

            @Override
            public void onDataChanged() {
                managePage.onRefresh();
            }
        });
        pagerAdapter.addPage(listPage);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A tab click only moves the pager; the resulting onPageSelected then runs selectPage.
        indicator.setTabClickCallBack(index -> viewPager.setCurrentItem(index));
        // Called directly with before false, because setting the adapter fires no page change
        // event for the first page.
        selectPage(0, false);
    }

    private void selectPage(int index, boolean before) {
        // Out-of-range indices are ignored. The entered page gets onPageEnter before any selection
        // flag changes.
        if (pagerAdapter == null || index < 0
                || pagerAdapter.getPages() == null
                || index >= pagerAdapter.getPages().size()) {
            return;
        }

        IPage enterPage = pagerAdapter.getPages().get(index);
        if (enterPage != null) {
            enterPage.onPageEnter();
        }

        for (int i = 0; i < pagerAdapter.getPages().size(); ++i) {
            IPage page = pagerAdapter.getPages().get(i);
            if (null != page) {
                if (index == i) {
                    page.setSelected(true, before);
                } else {
                    page.setSelected(false, before);
                }
            }
        }

        indicator.setCurrentTab(index);

        searchButton.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for 100 opens MyOrderActivity with key_type 2 and finishes this
        // screen; the return keeps the pages from seeing this result.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent i = new Intent(this, MyOrderActivity.class);
            i.putExtra("key_type", 2);
            startActivity(i);
            finish();
            return;
        }

        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            for (IPage page : pagerAdapter.getPages()) {
                if (page != null)
                    page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_commodity_manage_activity_layout);

        initViews();
        loadSellerStatus();
    }

    @Override
    protected void onResume() {
        BaseActivityCallback.pageId = "647";
        super.onResume();
    }

    private void goFinish() {
        finish();
    }


}
