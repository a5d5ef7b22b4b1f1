/*
 * Flow layout of tappable text labels: setContentLabelStr builds one TextView per label, onMeasure
 * works out how many rows they need for the given width, and onLayout places them by the same
 * walk. Tapping a label hands the raw label, not the modified text, on as a new NewsComment's
 * content.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.Util;

import java.util.List;

/**
 * Labels (e.g. hot topics) laid out in lines that wrap; tapping one hands it on as a comment
 * whose content is the label.
 */
public class CommentaryFlowNoAddLayout extends ViewGroup {

    /**
     * Lets the owner change only the shown text; the content handed on by a tap stays the original
     * label.
     */
    public interface ContentModifyListener {
        /** The text shown for a label. */
        String modify(String content);
    }

    public interface OnFlowClickListener {
        void onClick(NewsComment commentItem);
    }

    private ContentModifyListener contentModifyListener;
    private OnFlowClickListener flowClickListener;

    public CommentaryFlowNoAddLayout(Context context) {
        this(context, null);
    }

    public CommentaryFlowNoAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentModifyListener(ContentModifyListener listener) {
        contentModifyListener = listener;
    }

    public void setOnFlowClickListener(OnFlowClickListener listener) {
        flowClickListener = listener;
    }

    public void setContentLabelStr(List<String> labels) {
        // Replaces any labels shown before.
        removeAllViews();
        int padding = Util.dip2px(getContext(), 8);
        for (final String label : labels) {
            TextView view = new TextView(getContext());
            view.setText(contentModifyListener == null ? label : contentModifyListener.modify(label));
            view.setPadding(padding, padding / 2, padding, padding / 2);
            view.setTextColor(0xFF7C55F9);
            view.setOnClickListener(v -> {
                if (flowClickListener != null) {
                    NewsComment item = new NewsComment();
                    item.content = label;
                    flowClickListener.onClick(item);
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be at most the full width, so a label longer than a line is capped at
            // it.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // Wraps when the child would pass the right edge, unless it is first on its line, so
            // an over-wide child still gets a line of its own. Width 300 with children 120, 120,
            // 100: the third starts at 240, 240+100 passes 300, so it opens the second line.
            if (x + child.getMeasuredWidth() > width && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the rows above plus the last row's tallest child; with no children it is 0
        // before resolveSize.
        setMeasuredDimension(width, resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Must wrap by the same rule as onMeasure, or children would be placed outside the
            // height it measured.
            if (x + child.getMeasuredWidth() > width && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
