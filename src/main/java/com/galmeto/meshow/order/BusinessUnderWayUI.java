/*
 * Hosts four order-list pages (waiting to ship, waiting for payment, waiting for receipt,
 * refunding) in a swipeable pager with a tab indicator, and keeps the tab counts in step with the
 * server. A tab click moves the pager, and each pager selection refreshes that page, sets every
 * page's selected flag and moves the indicator. Counts are fetched again on construction, whenever
 * a page reports an order change, and on a successful activity result. The same response passes
 * the processing-order total to an optional callback. The constructor's order matters: the pages
 * must exist before the adapter and the first selection use them.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderManagerInfoReq;
import com.galmeto.meshow.room.widget.BusinessUnderWayIndicator;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.struct.OrderManagerInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BusinessUnderWayUI extends BasePageUI{

    private BusinessUnderWayIndicator indicator;
    private PageEnabledViewPager viewPager;
    /**
     * Fixed order: index 0 is the deliver page, 1 paid, 2 receive and 3 returning; the indicator
     * tabs, the pager and selectPage all use this index.
     */
    private List<IPage> pages = new ArrayList<>();
    private Callback1<Integer> callback;
    /**
     * Passed to each page's setEnabled when the pages are created, so changing it afterwards does
     * not reach existing pages.
     */
    private boolean enabled = true;

    public BusinessUnderWayUI(Context context, View view, boolean enabled) {
        super(context, view);
        this.enabled = enabled;
        createPages();
        initViews();
        loadOrderCounts();
    }

    /**
     * Called by a page's order-changed listener with that page's own index: fetches the tab counts
     * again and clears the loaded flag on every other page, leaving the calling page untouched.
     */
    private void selectPage(int index) {
        loadOrderCounts();
        for(int i = 0; i < pages.size(); i++) {
            if(i != index) {
                IPage page = pages.get(i);
                page.setLoaded(false);
            }
        }
    }

    private void loadOrderCounts() {
        GetOrderManagerInfoReq req = new GetOrderManagerInfoReq(context,
                parser -> {
                    if(parser.isSuccess()) {
                        OrderManagerInfoBean bean = parser.getOrderManagerInfo();
                        if(null != bean) {
                            // Argument order matches the page order: ship, pay, receive,
                            // refunding.
                            indicator.setOrderCounts(bean.waitShipOrderNum, bean.waitPayOrderNum, bean.waitReciveOrderNum, bean.refundingOrderNum);
                            // Only a callback set before the response arrives gets the processing
                            // total; release clears it, so later responses skip this step.
                            if(null != callback) {
                                callback.invoke(bean.processingOrderNum);
                            }
                        }
                    }
                });
        HttpTaskManager.getInstance().addTask(req);
    }

    private void createPages() {
        OrderWaitDeliverPage deliverPage = new OrderWaitDeliverPage(context);
        deliverPage.setEnabled(enabled);
        deliverPage.setOnOrderChangedListener(() -> selectPage(0));

        OrderWaitPaidPage paidPage = new OrderWaitPaidPage(context);
        paidPage.setEnabled(enabled);
        paidPage.setOnOrderChangedListener(() -> selectPage(1));

        OrderWaitReceivePage receivePage = new OrderWaitReceivePage(context);
        receivePage.setEnabled(enabled);
        receivePage.setOnOrderChangedListener(() -> selectPage(2));

        OrderReturningPage returningPage = new OrderReturningPage(context);
        returningPage.setEnabled(enabled);
        returningPage.setOnOrderChangedListener(() -> selectPage(3));

        pages.add(deliverPage);
        pages.add(paidPage);
        pages.add(receivePage);
        pages.add(returningPage);
    }

    private void initViews() {
        indicator = (BusinessUnderWayIndicator) findViewById(R.id.business_under_way_indicator);
        viewPager = (PageEnabledViewPager) findViewById(R.id.business_under_way_view_pager);

        // A tab click only moves the pager; the pager's listener then calls setCurrentPage, so tab
        // and swipe selection share one path.
        indicator.setTabClickCallBack(index -> {
            if(null != viewPager) {
                viewPager.setCurrentItem(index);
            }
        });

        viewPager.setAdapter(new BusinessUnderWayPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Selects the first page without animation; later swipes and tab clicks select with
        // animation.
        setCurrentPage(0,false);
    }

    public void setCallback(Callback1<Integer> callback) {
        this.callback = callback;
    }

    @Override
    protected void release() {
        super.release();
        callback = null;
    }

    private void setCurrentPage(int index, boolean animation) {
        // Index must be 0 to 3; get throws for any index outside the list.
        IPage page = pages.get(index);
        if(null != page) {
            page.refresh();
        }
        // Exactly one page ends up selected; for example, index 2 leaves pages 0, 1 and 3
        // deselected.
        for(int i=0; i<pages.size(); i++) {
            IPage p = pages.get(i);
            if(null != p) {
                if(index == i) {
                    p.setSelected(true,animation);
                } else{
                    p.setSelected(false,animation);
                }
            }
        }
        indicator.setCurrentTab(index);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a count reload, but every page still receives the result
        // whatever the code.
        if(Activity.RESULT_OK == resultCode) {
            loadOrderCounts();
        }
        if(null != pages) {
            for (IPage page : pages) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    static class BusinessUnderWayPageAdapter extends PagerAdapter {
        private List<IPage> pages;

        public BusinessUnderWayPageAdapter(List<IPage> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            IPage page = pages.get(position);
            View view = page.getView();
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's view itself serves as the item key, which is why isViewFromObject
            // compares by identity and destroyItem removes that same view.
            IPage page = pages.get(position);
            View view = page.getView();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
