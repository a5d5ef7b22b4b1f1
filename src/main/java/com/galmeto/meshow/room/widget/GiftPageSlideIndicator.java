/*
 * Keeps a row of tab views in step with a ViewPager's adapter. buildTabs makes one TextView for
 * each page, and a data change in the observed adapter runs it again. setCurrentTab colours the
 * tabs and moves the pager. The pager's selection callback calls setCurrentTab and then passes the
 * page to the outside listener. A tab click first tells the click listener and then goes through
 * setCurrentTab. setViewPager must be called before any tabs exist.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.Util;

/**
 * The gift panel's category tabs over its pager: one tab a page, named by the page title (but the
 * stock page, which the panel's stock button shows); the current tab is lit. A tapped tab goes to
 * the tab click listener, a page scrolled to goes to the page change listener.
 */
public class GiftPageSlideIndicator extends HorizontalScrollView {

    public interface TabClickListener {
        void onTabClick(int index);
    }

    /**
     * Child i is the tab of page i. setCurrentTab depends on this and casts every child to
     * TextView.
     */
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private TabClickListener tabClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Kept across rebuilds, so a refreshed tab row lights the same index again.
     */
    private int currentTab;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public GiftPageSlideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // A new selection listener is added on each call, so calling this twice on one pager adds
        // two.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        // Only the adapter the pager holds at this call is observed for data changes.
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(observer);
        }
        buildTabs();
    }

    public void setTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Lights the tab and shows its page. */
    public void setCurrentTab(int index) {
        currentTab = index;
        // An index outside the tabs lights none of them; the rest turn gray.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
        // The page moves only for an index within the adapter's count that differs from the
        // current page, and without smooth scrolling. When the call comes from onPageSelected the
        // pages already match, so the pager is not set again.
        if (viewPager != null && index >= 0 && viewPager.getAdapter() != null
                && index < viewPager.getAdapter().getCount() && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
    }

    private void buildTabs() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // With no pager or no adapter the row is left empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            // the stock page has its own button beside the tabs
            GiftCategory category = GiftDataManager.getInstance().getGiftCategory(i);
            // The tab for category 256 is hidden but stays in the row, so the child indexes still
            // equal the page positions.
            if (category != null && category.getCategoryId() == 256) {
                tab.setVisibility(GONE);
            }
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(Util.dip2px(getContext(), 12), 0, Util.dip2px(getContext(), 12), 0);
            // Capturing index as a final copy gives each tab its own page number.
            tab.setOnClickListener(v -> {
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(index);
                }
                setCurrentTab(index);
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Applies the colours to the new tabs and moves the pager back to the kept index if it is
        // in range.
        setCurrentTab(currentTab);
    }
}
