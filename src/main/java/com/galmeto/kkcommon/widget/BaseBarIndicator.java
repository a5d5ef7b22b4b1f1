/*
 * setTitles makes one TextView per title, and the tabs share the row's width equally. The current
 * tab, both colours and the title size are kept in fields, so rebuilt tabs get the same look.
 * Every change of tab or colour repaints all tabs through setCurrentTab. A pager feeds
 * onPageScrolled, which selects a tab only when scrolling has come to rest.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;

/**
 * A row of tab titles above a pager. The current tab is coloured; a tap on a tab is handed to the
 * tab click callback with its index.
 */
public class BaseBarIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = 0xffffb300;
    private static final int COLOR_NORMAL = 0xff333333;

    private Callback1<Integer> tabClickCallBack;
    private int currentTab;
    private int selectedColor = COLOR_SELECTED;
    private int normalColor = COLOR_NORMAL;
    /** The titles' text size in sp, 0 for the default. */
    private int titleSize;

    public BaseBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(String... titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            if (titleSize > 0) {
                tab.setTextSize(titleSize);
            }
            // Each listener needs its own final copy of the loop index.
            final int index = i;
            tab.setOnClickListener(v -> {
                if (tabClickCallBack != null) {
                    tabClickCallBack.invoke(index);
                }
            });
            // Zero width with weight 1 splits the row evenly; for example, three tabs each get a
            // third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // New tabs start uncoloured, and this colours them for the kept current tab; an index past
        // the last tab leaves them all in the normal colour.
        setCurrentTab(currentTab);
    }

    /** Changes the title of one tab. */
    protected void setTitle(int index, String title) {
        // An index past the last tab is ignored.
        if (index < getChildCount()) {
            ((TextView) getChildAt(index)).setText(title);
        }
    }

    public void setTabClickCallBack(Callback1<Integer> tabClickCallBack) {
        this.tabClickCallBack = tabClickCallBack;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of 0 means the page sits exactly at position: at position 1 with offset 0.4
        // nothing changes, and at offset 0 tab 1 is selected.
        if (positionOffset == 0) {
            setCurrentTab(position);
        }
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? selectedColor : normalColor);
        }
    }

    /** The titles' text size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(titleSize);
        }
    }

    public void setTitleColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        setCurrentTab(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
