/*
 * Adds to the feed adapter a header row type: the header holds two tabs, newest and hottest, and a
 * click on either tells the section listener and scrolls the list to the top. The items decide
 * which rows are headers through DynamicItemT's type. Together with the footer this makes three
 * view types.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.dynamic.DynamicItemT;

/**
 * The news under a topic: a header row that switches between the newest and the hottest, then
 * the news rows.
 */
public class ShortCommentAdapter extends DynamicTypeAdapter {

    public interface ISectionClickListener {
        void onNewestClick();

        void onHottestClick();
    }

    private final ListView listView;
    private ISectionClickListener sectionClickListener;
    /**
     * The selected tab: 0 is newest and 1 is hottest. It starts at newest.
     */
    private int section;

    public ShortCommentAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
    }

    public void setSectionClickListener(ISectionClickListener listener) {
        sectionClickListener = listener;
    }

    @Override
    protected int getRowTypeCount() {
        return 2;
    }

    @Override
    protected int getRowType(int position) {
        // Headers use type 0 and news rows type 1; the footer then takes 2 from the base class.
        return getItem(position).type == DynamicItemT.TYPE_HEADER ? 0 : 1;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        if (getItem(position).type != DynamicItemT.TYPE_HEADER) {
            return super.getRowView(position, convertView, parent);
        }
        // The header is built anew on each draw and ignores convertView, so the tab colours always
        // match the current section.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.addView(sectionTab(com.galmeto.kkregion2.R.string.kk_comment_newest, 0), new LinearLayout.LayoutParams(0, Util.dip2px(context, 40), 1));
        header.addView(sectionTab(com.galmeto.kkregion2.R.string.kk_comment_hottest, 1), new LinearLayout.LayoutParams(0, Util.dip2px(context, 40), 1));
        return header;
    }

    private TextView sectionTab(int textRes, final int tabSection) {
        TextView tab = new TextView(context);
        tab.setText(textRes);
        tab.setGravity(android.view.Gravity.CENTER);
        // Read only when the tab is built, so a click changes the colour the next time the header
        // row is drawn.
        tab.setTextColor(section == tabSection ? 0xFFFF8A00 : 0xFF666666);
        tab.setOnClickListener(v -> {
            section = tabSection;
            if (sectionClickListener != null) {
                if (tabSection == 0) sectionClickListener.onNewestClick();
                else sectionClickListener.onHottestClick();
            }
            // Scrolls the list to the top, where the header is.
            listView.setSelection(0);
        });
        return tab;
    }
}
