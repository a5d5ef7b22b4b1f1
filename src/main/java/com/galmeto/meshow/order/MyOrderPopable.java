/*
 * Builds the in-room order popup. On the first getView() it creates a page list whose makeup
 * depends on type: 2 gives three business pages, 3 gives four distribution pages, and any other
 * value gives one buyer page. It then inflates the layout, sets the title, FAQ link and tab
 * indicator for that type, and binds the pages to a ViewPager through the nested adapter. Swipes
 * and indicator taps both end in selectPage, which enters the new page, flags every page as
 * selected or not, and moves the indicator tab. release() notifies the callback and then destroys
 * the pages and drops the root view, so the next getView() rebuilds everything.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.app.common.view.OnUICallback;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.DistributeOrderBarIindicator;
import com.galmeto.meshow.room.widget.OrderBarIndicator;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：直播间"我的订单"View
 */

public class MyOrderPopable  implements RoomPopable {

    //订单类型（1我的订单 2经营订单 3分销订单）
    private int type=1;

    /**
     * Receives onClose() both from the back button and from release().
     */
    private OnUICallback callback;
    private Context context;

    /**
     * Stays null until createView() inflates the layout and again after clearPages(). getView()
     * uses it to decide whether to build.
     */
    private View rootView;

    private ViewPager viewPager;
    /**
     * Assigned only in createView() and only for type 2 or 3, so every use checks for null.
     */
    private BaseBarIndicator indicator;

    /**
     * This list instance is shared with MainViewPageAdapter. It is null before initPages() and
     * after clearPages().
     */
    private List<IPage> pages;

    /**
     * Passed to each page's setEnabled(...) only while pages are built, so a later change does not reach
     * pages that already exist.
     */
    private boolean showActions = true;

    /**
     * 订单页的ViewPager适配器
     */
    static class MainViewPageAdapter extends PagerAdapter {

        /**
         * Holds the caller's list itself, so clearing that list also changes getCount().
         */
        private List<IPage> pages;

        public MainViewPageAdapter(List<IPage> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page owns a single view, which is added in instantiateItem and removed here by
            // position, so the same view object is reused when a page comes back.
            container.removeView(pages.get(position).getView());
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object item) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == item;
        }
    }

    /**
     * Only stores the arguments. Pages and views are built lazily in getView().
     */
    public MyOrderPopable(Context context, int type,boolean showActions) {
        this.context=context;
        this.type=type;
        this.showActions=showActions;
    }

    /**
     * Returns null until createView() has inflated rootView.
     */
    private View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * 排他性选择
     *
     * @param selectedPage 保持选中的页
     */
    private void deselectPagesExcept(int selectedPage) {
        // Called from each page's activate callback. The index is the page's position in pages,
        // which is the order the pages were added in initPages().
        for (int i = 0; i < pages.size(); i++) {
            if (i != selectedPage) {
                pages.get(i).deactivate();
            }
        }
    }

    private void initPages() {

        // The add order below fixes the indexes 0–2 that the activate callbacks pass to
        // deselectPagesExcept, and these match the indicator tabs.
        if (type == 2) {
            this.pages = new ArrayList<IPage>(3);

            BusinessUnderWayPage businessUnderWayPage = new BusinessUnderWayPage(context);
            businessUnderWayPage.setEnabled(showActions);
            businessUnderWayPage.setActivateCallback(() -> deselectPagesExcept(0));
            // initPages() runs before createView(), so indicator may still be null when the count
            // arrives. The checks drop the count rather than fail.
            businessUnderWayPage.setCallback(wayCount -> {
                if (type == 2 && indicator != null && indicator instanceof OrderBarIndicator)
                    ((OrderBarIndicator) indicator).setUnderwayCount(wayCount);
            });


            BusinessOrderCompletePage businessOrderCompletePage = new BusinessOrderCompletePage(context);
            businessOrderCompletePage.setEnabled(showActions);
            businessOrderCompletePage.setActivateCallback(() -> deselectPagesExcept(1));

            BusinessOrderClosePage businessOrderClosePage = new BusinessOrderClosePage(context);
            businessOrderClosePage.setEnabled(showActions);
            businessOrderClosePage.setActivateCallback(() -> deselectPagesExcept(2));

            // The add order must stay in step with the indexes 0, 1 and 2 passed in the activate
            // callbacks above.
            pages.add(businessUnderWayPage);
            pages.add(businessOrderCompletePage);
            pages.add(businessOrderClosePage);

        }else if (type==3){
            // Four distribution pages: the indexes 0–3 in the callbacks again depend on the add
            // order below.
            this.pages=new ArrayList<IPage>(4);
            DistributeOrderAllPage distributeOrderAllPage=new DistributeOrderAllPage(context);
            distributeOrderAllPage.setEnabled(showActions);
            distributeOrderAllPage.setActivateCallback(() ->{
                deselectPagesExcept(0);
            });

            DistributeUnderWayPage distributeUnderWayPage=new DistributeUnderWayPage(context);
            distributeUnderWayPage.setEnabled(showActions);
            distributeUnderWayPage.setActivateCallback(() ->{
                deselectPagesExcept(1);
            });

            DistributeSettledPage distributeSettledPage=new DistributeSettledPage(context);
            distributeSettledPage.setEnabled(showActions);
            distributeSettledPage.setActivateCallback(() ->{
                deselectPagesExcept(2);
            });

            DistributeExpiredPage distributeExpiredPage=new DistributeExpiredPage(context);
            distributeExpiredPage.setEnabled(showActions);
            distributeExpiredPage.setActivateCallback(() ->{
                deselectPagesExcept(3);
            });
            pages.add(distributeOrderAllPage);
            pages.add(distributeUnderWayPage);
            pages.add(distributeSettledPage);
            pages.add(distributeExpiredPage);
        } else {

            // Type 1 and any unknown type fall back to a single buyer page with no activate
            // callback and no indicator.
            this.pages = new ArrayList<IPage>(1);
            OrderListPage orderPage = new BuyerOrderAllPage(context);
            orderPage.setEnabled(showActions);
            this.pages.add(orderPage);
        }
    }

    private View createView() {
        // Inflated with no parent; the popup host decides the size from getWidth() and
        // getHeight().
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_my_order_activity, null);
        //返回按钮
        ImageView backBtn = (ImageView) findView(R.id.left_bt);
        // The back button only notifies the callback. Pages are torn down later through release()
        // or clearPages().
        backBtn.setOnClickListener(v -> {
            if (callback != null)
                callback.onClose();
        });



        //Title
        TextView tv = (TextView) findView(R.id.kk_title_text);

        //标题栏右侧FAQ
        TextView tvFaq = (TextView) findView(R.id.right_bt_text);

        // The title follows the order type. Only the buyer view keeps the FAQ text visible with a
        // click handler.
        if (type==2) {
            tv.setText(context.getString(R.string.kk_order_management));
            tvFaq.setVisibility(View.GONE);
        }else if (type==3) {
            tv.setText(context.getString(R.string.kk_distribution_order_details));
            tvFaq.setVisibility(View.GONE);
        } else {
            tv.setText(context.getString(R.string.kk_my_order));
            tvFaq.setText(context.getString(R.string.kk_nobility_FAQ));
            // The FAQ link exists only for buyer orders. Its event id "637" is the same value getPageId()
            // returns.
            tvFaq.setOnClickListener(v -> {
                new WebViewBuilder().setContext(context)
                        .setUrl(MeshowServerConfig.ORDER_HELP_BUYER.getUrl())
                        .setTitle(context.getString(R.string.kk_nobility_FAQ))
                        .open();
//            文书打点
                MeshowUtilActionEvent.sendClickEvent("637", "63701");
            });
            tvFaq.setVisibility(View.VISIBLE);
        }


        // The cast requires the layout's view_page to be a PageEnabledViewPager.
        viewPager = (PageEnabledViewPager) findView(R.id.view_page);

        // A tab tap only moves the pager. The pager's onPageSelected then runs selectPage, so taps
        // and swipes take the same path.
        if (type==3) {
            findView(R.id.business_order_status_indicator).setVisibility(View.GONE);
            indicator = (DistributeOrderBarIindicator) findView(R.id.distribute_order_status_indicator);
            indicator.setVisibility(View.VISIBLE);
            indicator.setTabClickCallBack(index -> {
                if (viewPager != null)
                    viewPager.setCurrentItem(index);
            });
        } else if (type ==2) {
            // Type 2 also shows the divider and calls setPageEnabled(false) on the pager, which
            // type 3 does not do.
            findView(R.id.distribute_order_status_indicator).setVisibility(View.GONE);
            findView(R.id.order_status_divider).setVisibility(View.VISIBLE);
            indicator = (OrderBarIndicator) findView(R.id.business_order_status_indicator);
            indicator.setVisibility(View.VISIBLE);
            indicator.setTabClickCallBack(index -> {
                if (viewPager != null)
                    viewPager.setCurrentItem(index);
            });
            ((PageEnabledViewPager) viewPager).setPageEnabled(false);
        } else {
            // With both indicators hidden, indicator stays null, so the listener and selectPage
            // skip their indicator calls.
            findView(R.id.business_order_status_indicator).setVisibility(View.GONE);
            findView(R.id.distribute_order_status_indicator).setVisibility(View.GONE);
        }




        ImageView cursor = (ImageView) findView(R.id.cursor);


        // The adapter and this class share the same pages list.
        MyOrderPopable.MainViewPageAdapter pagerAdapater = new MainViewPageAdapter(pages);
        viewPager.setAdapter(pagerAdapater);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Marks page 0 entered and selected with isSelect false, while selections from
        // onPageSelected pass true.
        selectPage(0, false);
        return rootView;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards raw scroll progress so the indicator can follow a swipe as it happens.
            if (indicator != null)
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);
        }
    };


    @Override
    public View getView() {
        // Lazy build: the pages are created before the views that host them. Later calls return
        // the same rootView until clearPages() resets it.
        if (rootView == null) {
            initPages();
            return createView();
        } else {
            return rootView;
        }
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.AnimationRightFade;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public String getPageId() {
        return "637";
    }

    @Override
    public boolean isOutsideTouchable() {
        return false;
    }

    @Override
    public int getLocationX() {
        return 0;
    }

    @Override
    public int getLocationY() {
        return 0;
    }

    private void selectPage(int position, boolean isSelect) {

        // position must be a valid index. onPageEnter() runs on the new page before the selection flags are
        // updated on all pages.
        IPage page = pages.get(position);
        // Null pages are tolerated here and in the loop below.
        if (page != null)
            page.onPageEnter();

        for (int i = 0; i < pages.size(); i++) {
            page = pages.get(i);
            if (page == null)
                continue;
            if (position == i) {
                page.setSelected(true, isSelect);
            } else {
                page.setSelected(false, isSelect);
            }
        }

        // Null for the buyer type, which has no tab bar.
        if (indicator != null)
            indicator.setCurrentTab(position);
    }

    /**
     * Calls onDestroy() on each page, empties the shared list (so the adapter count drops to 0),
     * and nulls pages and rootView so getView() builds afresh. With a null or empty list, only
     * rootView is reset.
     */
    public void clearPages() {
        if (pages != null && pages.size() > 0) {
            for (IPage page : pages) {
                if (page != null)
                    page.onDestroy();
            }
            pages.clear();
            pages = null;
        }
        rootView = null;
    }

    @Override
    public void release() {
        // The close callback fires before the pages are destroyed.
        if (this.callback != null)
            this.callback.onClose();
        clearPages();
    }

    public void setCallback(OnUICallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing before the first getView() or after clearPages(). Otherwise every page gets the
     * same result.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (pages != null && pages.size() > 0) {
            for (IPage page : pages) {
                if (page != null)
                    page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
