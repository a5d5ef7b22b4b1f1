/*
 * Keeps its own copy of the rows and binds them into one holder type per list, since
 * getItemViewType returns the list type at every position. The page fills it with setItems or
 * appendItems and reports each row action's result back through updateItemStatus and removeItem.
 * Row buttons reach the page through the listener given here, and a removal that leaves the list
 * empty calls onListEmpty.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rows of one commodity list; the list type (1 source, 2 on the shelf, 3 off the shelf, 4 on sale
 * in a room) picks the row holder. A row whose status changed leaves an on/off-shelf list; in the
 * source list it shows as distributed.
 */
public class CommodityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_SOURCE = 1;
    public static final int TYPE_SELLING = 2;
    public static final int TYPE_UNDERCARRIAGED = 3;
    public static final int TYPE_ROOM_SELLING = 4;

    /** What a row's buttons ask for; the page that shows the list answers. */
    public interface CommodityListAdapterListener {
        void onCantDistributeClick(long productId);

        void onEditClick(long productId, long catId, String cateName, int productPrice, int product);

        void onPreview(long productId, long catId, String cateName, int productPrice, int product);

        void onPickUp(long productId, long catId, String cateName, int productPrice, int product);

        void onOffShelfClick(long productId);

        void onDeleteClick(long productId);

        void onUncarryClick(long productId);

        void onPutOnShelfClick(long productId);

        void onDistributeClick(long productId);

        void onListEmpty();
    }

    /**
     * Fixed for the adapter's life; it is every row's view type, so a list never mixes holders.
     */
    private final int listType;
    /**
     * Cleared by recycle; any holder created after that gets null.
     */
    private CommodityListAdapterListener listener;
    /**
     * setItems and appendItems copy the given rows in here, so later changes to the caller's list
     * don't show until passed in again.
     */
    private final ArrayList<CommodityInfo> items = new ArrayList<>();

    public CommodityListAdapter(int listType, CommodityListAdapterListener listener) {
        this.listType = listType;
        this.listener = listener;
    }

    /**
     * Replaces every row, with null giving an empty list, and redraws the whole list.
     */
    public void setItems(ArrayList<CommodityInfo> commodities) {
        items.clear();
        if (commodities != null) {
            items.addAll(commodities);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a next page after the current rows and announces only the new range, so rows already
     * shown keep their place; null or empty does nothing.
     */
    public void appendItems(ArrayList<CommodityInfo> commodities) {
        if (commodities == null || commodities.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(commodities);
        notifyItemRangeInserted(start, commodities.size());
    }

    /**
     * Outside the source list, a row whose status changed no longer belongs here and is removed.
     * In the source list it stays and is marked distributed by setting proxy to 1, and every row
     * with that id is updated, duplicates included.
     */
    public void updateItemStatus(long productId) {
        if (listType != TYPE_SOURCE) {
            removeItem(productId);
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).productId == productId) {
                items.get(i).proxy = 1;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Removes every row with this id, or none if it is absent, then redraws everything;
     * onListEmpty fires whenever the list ends up empty, even when nothing was removed.
     */
    public void removeItem(long productId) {
        for (Iterator<CommodityInfo> it = items.iterator(); it.hasNext(); ) {
            if (it.next().productId == productId) {
                it.remove();
            }
        }
        notifyDataSetChanged();
        if (items.isEmpty() && listener != null) {
            listener.onListEmpty();
        }
    }

    /**
     * Clears the rows and drops the listener without any notify call.
     */
    public void recycle() {
        items.clear();
        listener = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Source, off-shelf and room lists get their own holders, the off-shelf one reusing the
        // selling row layout; any other type, the selling list included, gets the selling holder.
        switch (viewType) {
            case TYPE_SOURCE:
                return new SourceCommodityViewHolder(inflate(inflater, R.layout.kk_commodity_source_item, parent), listener);
            case TYPE_UNDERCARRIAGED:
                return new UndercarriagedCommodityViewHolder(inflate(inflater, R.layout.kk_commodity_selling_item, parent), listener);
            case TYPE_ROOM_SELLING:
                return new RoomSellingCommodityViewHolder(inflate(inflater, R.layout.kk_commodity_room_item, parent), listener);
            default:
                return new SellingCommodityViewHolder(inflate(inflater, R.layout.kk_commodity_selling_item, parent), listener);
        }
    }

    private static View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommodityInfo info = items.get(position);
        // Holders are bound through CommodityViewHolder, with the room holder checked separately;
        // a holder that is neither is left unbound.
        if (holder instanceof CommodityViewHolder) {
            ((CommodityViewHolder) holder).bind(info);
        } else if (holder instanceof RoomSellingCommodityViewHolder) {
            ((RoomSellingCommodityViewHolder) holder).bind(info);
        }
    }
}
