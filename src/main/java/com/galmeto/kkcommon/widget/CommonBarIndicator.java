package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tab bar whose current tab carries the indicator background; the right-most tab can be hidden.
 */
public class CommonBarIndicator extends BaseBarIndicator {

    private int indicatorBg;
    /** The indicator's width in px, centred under the tab; 0 fills the tab. */
    private int indicatorWidth;

    public CommonBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorBg(int drawableId) {
        indicatorBg = drawableId;
        setCurrentTab(getCurrentTab());
    }

    @Override
    public void setCurrentTab(int index) {
        super.setCurrentTab(index);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            int inset = (tab.getWidth() - indicatorWidth) / 2;
            int left = tab.getPaddingLeft();
            int top = tab.getPaddingTop();
            int right = tab.getPaddingRight();
            int bottom = tab.getPaddingBottom();
            if (i == index && indicatorBg != 0 && indicatorWidth > 0 && inset > 0) {
                tab.setBackground(new InsetDrawable(ContextCompat.getDrawable(getContext(), indicatorBg), inset, 0, inset, 0));
            } else {
                tab.setBackgroundResource(i == index ? indicatorBg : 0);
            }
            // a background's insets would become the tab's padding and squeeze its title: the tab keeps its own
            tab.setPadding(left, top, right, bottom);
        }
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        setCurrentTab(getCurrentTab());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && indicatorWidth > 0) {
            // The inset depends on the tabs' width, known only now.
            setCurrentTab(getCurrentTab());
        }
    }

    /** Shows or hides the last tab. */
    public void setRightVisibility(int visibility) {
        if (getChildCount() > 1) {
            getChildAt(getChildCount() - 1).setVisibility(visibility);
        }
    }
}
