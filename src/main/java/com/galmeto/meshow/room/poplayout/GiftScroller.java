/*
 * Shows the gifts of the gift panel: a ViewPager whose page count and titles come live from
 * GiftDataManager's categories, each page a four-column GridView whose adapter reads its
 * category's gifts on every call. A tap on a gift reports it to the touch listener, makes it
 * GiftSendManager's selected gift for that tab, redraws the live pages so the highlight moves to
 * it, and then tells the item listener. A long tap is reported without selecting. Pages are kept
 * in a list as the pager creates and destroys them, so refresh and showRemind reach only live
 * pages.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of the gift panel: a pager with one page a gift category (GiftDataManager's), each a
 * grid of its gifts with icon, name and price (a stock gift with its count). A tapped gift becomes
 * GiftSendManager's selected gift and goes to the item click listener.
 */
public class GiftScroller extends FrameLayout {

    /** Told when the stock page is seen, so the red dot of new stock gifts goes. */
    public interface OnCleanRedIconListener {
        void onCleanRedIcon();
    }

    /** Asked before a send; true stops it. */
    public interface PreClickListener {
        boolean intercept();
    }

    public interface ItemClickListener {
        void onItemLongClick(int id, GiftItem item);

        void onItemClick(int id, GiftItem item);

        void onItemPressed(int id, GiftItem item);
    }

    private static final int COLUMNS = 4;

    private final ViewPager viewPager;
    /**
     * The grid pages the pager has instantiated and not yet destroyed; refresh and showRemind walk
     * this list.
     */
    private final List<GridView> pages = new ArrayList<>();
    private OnCleanRedIconListener cleanRedIconListener;
    private BaseRoomGiftPop.TouchGiftListener touchGiftListener;
    private ItemClickListener itemClickListener;

    public GiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // An id lets the framework save and restore the pager's state.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new CategoryAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPage() {
        return viewPager;
    }

    public void setOnCleanRedIconListener(OnCleanRedIconListener listener) {
        cleanRedIconListener = listener;
    }

    public void setTouchGiftListener(BaseRoomGiftPop.TouchGiftListener listener) {
        touchGiftListener = listener;
    }

    /**
     * The item listener is set through this overload, which takes an ItemClickListener rather than
     * View's OnLongClickListener.
     */
    public void setOnLongClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the category's page; force reloads its gifts. */
    public void setCategory(GiftCategory category, boolean shouldAnim, boolean forceUpdate) {
        // Copying into a list gives indexOf over the categories in their iteration order; a
        // category not among them leaves the pager as it is.
        int index = new ArrayList<>(GiftDataManager.getInstance().getCategories()).indexOf(category);
        if (index < 0) {
            return;
        }
        // forceUpdate reloads before moving, so the target page already shows fresh data.
        if (forceUpdate) {
            refresh();
        }
        // The pager is moved only when the page differs.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, shouldAnim);
        }
        // Only the category with id 256 reports the red-dot clear, and it does so each time it is
        // chosen, even when its page is already showing.
        if (category.getCategoryId() == 256 && cleanRedIconListener != null) {
            cleanRedIconListener.onCleanRedIcon();
        }
    }

    /** Reloads the pages from GiftDataManager's categories. */
    public void refresh() {
        // Notifying the pager makes it ask getItemPosition of each live page. The grid adapters
        // are notified too, so their cells redraw with the current gifts and selection.
        viewPager.getAdapter().notifyDataSetChanged();
        for (GridView page : pages) {
            ((BaseAdapter) page.getAdapter()).notifyDataSetChanged();
        }
    }

    /** The lit (newly got) stock gifts changed. */
    public void refreshLight() {
        refresh();
    }

    /** Scrolls the selected gift into sight. */
    public void showRemind() {
        // Only the live page whose tag equals GiftSendManager's current tab scrolls; if that page
        // is not instantiated, nothing happens.
        int tab = GiftSendManager.getInstance().currentTab;
        for (GridView page : pages) {
            if (page.getTag() instanceof Integer && (Integer) page.getTag() == tab) {
                page.smoothScrollToPosition(GiftSendManager.getInstance().selectedGiftIndex);
            }
        }
    }

    public void destroy() {
        itemClickListener = null;
        touchGiftListener = null;
        cleanRedIconListener = null;
        // Only the page list is cleared; the pager and its pages are left in place.
        pages.clear();
    }

    private class CategoryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is read live, so refresh must follow any change of the categories for the
            // pager to see it.
            return GiftDataManager.getInstance().getCategories().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            GiftCategory category = GiftDataManager.getInstance().getGiftCategory(position);
            return category == null ? "" : category.getCategoryName();
        }

        @Override
        public int getItemPosition(Object object) {
            Object tag = ((View) object).getTag();
            // A page keeps its place while its tag, the position it was made for, is below the
            // count; otherwise the pager destroys it. For example, when 5 categories drop to 3,
            // the pages tagged 3 and 4 get POSITION_NONE.
            return tag instanceof Integer && (Integer) tag < getCount() ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView page = new GridView(getContext());
            page.setNumColumns(COLUMNS);
            // The tag is the category index, read by getItemPosition and showRemind.
            page.setTag(position);
            page.setAdapter(new GiftAdapter(position));
            // Both kinds of tap go through onGiftClick with the page's position as the tab; the
            // long-click listener returns its result.
            page.setOnItemClickListener((parent, view, index, id) -> onGiftClick(position, index, false));
            page.setOnItemLongClickListener((parent, view, index, id) -> onGiftClick(position, index, true));
            container.addView(page);
            pages.add(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Destroyed pages leave the list, so refresh no longer notifies them.
            pages.remove(object);
        }
    }

    private boolean onGiftClick(int tab, int index, boolean longClick) {
        GiftCategory category = GiftDataManager.getInstance().getGiftCategory(tab);
        // A tap on a missing category, or past the end of its gift list (which may have shrunk
        // since the grid drew), is ignored and, for a long tap, not consumed.
        if (category == null || index >= category.getGifts().size()) {
            return false;
        }
        Gift gift = category.getGifts().get(index);
        GiftItem item = new GiftItem(gift);
        // The touch listener hears of every valid tap, long or short, with stock gifts reported
        // apart from the others.
        if (touchGiftListener != null) {
            if (gift instanceof StockGift) {
                touchGiftListener.onStockGiftTouched((StockGift) gift);
            } else {
                touchGiftListener.onGiftTouched(gift);
            }
        }
        // A long tap is reported and consumed but leaves the selection unchanged.
        if (longClick) {
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(gift.getId(), item);
            }
            return true;
        }
        // The selection is held by GiftSendManager; refresh redraws all live pages so an old
        // highlight, possibly on another page, is cleared.
        GiftSendManager.getInstance().selectGift(item, tab, category);
        refresh();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(gift.getId(), item);
        }
        return true;
    }

    private class GiftAdapter extends BaseAdapter {
        private final int tab;

        GiftAdapter(int tab) {
            this.tab = tab;
        }

        private List<Gift> gifts() {
            GiftCategory category = GiftDataManager.getInstance().getGiftCategory(tab);
            // A missing category reads as an empty list, so its grid shows no cells.
            return category == null ? new ArrayList<>() : category.getGifts();
        }

        @Override
        public int getCount() {
            return gifts().size();
        }

        @Override
        public Object getItem(int position) {
            return gifts().get(position);
        }

        @Override
        public long getItemId(int position) {
            return gifts().get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when it is a LinearLayout; children 0 and 1 are the icon
            // and the text that newCell adds.
            LinearLayout cell = convertView instanceof LinearLayout ? (LinearLayout) convertView : newCell();
            ImageView icon = (ImageView) cell.getChildAt(0);
            TextView text = (TextView) cell.getChildAt(1);
            Gift gift = gifts().get(position);
            Glide.with(getContext()).load(GiftDataManager.getInstance().getGiftIconUrl(gift.getId())).into(icon);
            // A stock gift shows its held count, e.g. "x3"; any other gift shows its price.
            String amount = gift instanceof StockGift ? "x" + ((StockGift) gift).getGiftCount() : String.valueOf(gift.getPrice());
            text.setText(gift.getName() + "\n" + amount);
            GiftItem selected = GiftSendManager.getInstance().getSelectedGift();
            // A cell is highlighted only when this page's tab is GiftSendManager's current tab and
            // its gift equals the selected one, so an equal gift in another category stays plain.
            boolean isSelected = GiftSendManager.getInstance().currentTab == tab && selected != null && gift.equals(selected.gift);
            cell.setBackgroundColor(isSelected ? Color.parseColor("#7C55F9") : Color.TRANSPARENT);
            return cell;
        }

        /** A gift's cell: its icon over its name and price. */
        private LinearLayout newCell() {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setMinimumHeight(Util.dip2px(getContext(), 80));
            int size = Util.dip2px(getContext(), 40);
            cell.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            cell.addView(text);
            return cell;
        }
    }
}
