/*
 * Adapts a list of IPage objects to a ViewPager: each page's own view is the pager item, so
 * isViewFromObject compares views directly. The adapter itself only ever adds pages, and getCount
 * follows the list's size.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.goldtask.IPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added pages in order, each by its own view.
 */
public class CommodityPagerAdapter extends PagerAdapter {

    private final List<IPage> pages = new ArrayList<>();

    public void addPage(IPage page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    public IPage getPage(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /**
     * Returns the live list, so changes made through it bypass notifyDataSetChanged.
     */
    public List<IPage> getPages() {
        return pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).getView();
        // A page keeps one view for its life, so a view still attached to an earlier container is
        // detached first; addView throws for a view that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
