/*
 * Pages through one seller's commodity list with GetCommodityListReq, PAGE_SIZE rows at a time,
 * keeping the offset of the next page in loadedCount. Row actions go out through
 * CommodityActionReq and lower that offset, since a row that leaves the list moves the later rows
 * back by one. Each reply checks the callback first, so replies that arrive after detach() are
 * dropped; failures show a toast.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.CommodityActionReq;
import com.galmeto.meshow.room.sns.req.GetCommodityListReq;
import com.galmeto.meshow.room.sns.req.GetProductInfoReq;
import com.galmeto.meshow.room.struct.ProductInfo;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.ArrayList;

/**
 * Loads one commodity list of a seller page by page and sends the changes made to its rows. The
 * results go to the callback until detach().
 */
public class CommodityListModel extends BasePageModel {

    /**
     * Rows asked for per request; a reply shorter than this is treated as the last page.
     */
    static final int PAGE_SIZE = 10;

    public interface ICommodityListModelCallback {
        void onNoData();

        void onStatusChanged(long productId);

        void onDeleted(long productId);

        /** isNewData: a next page to append; isGet: the last page; count: the list's total. */
        void onCommoditiesLoaded(ArrayList<CommodityInfo> commodityInfos, boolean isNewData, boolean isGet, int count);

        void onEditProduct(ProductInfo productInfo);
    }

    private final Context context;
    private final int sourceType;
    private final long targetUserId;
    private ICommodityListModelCallback callback;
    /**
     * Offset of the next page: set by each successful load to start plus rows received, and
     * lowered by one for each action that takes a row out of the list.
     */
    private int loadedCount;
    /**
     * Sent with every load, so a new keyword applies to rows only from the next refresh or
     * loadMore.
     */
    private String keyword;

    public CommodityListModel(Context context, int sourceType, long targetUserId, ICommodityListModelCallback callback) {
        this.context = context;
        this.sourceType = sourceType;
        this.targetUserId = targetUserId;
        this.callback = callback;
    }

    /** Only commodities whose name holds the keyword are listed (null: all). */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Restarts at offset 0; the reply resets loadedCount, so earlier action adjustments no longer
     * count.
     */
    public void refresh() {
        load(0);
    }

    /**
     * Continues from loadedCount: after two pages of 10 it asks from 20, or from 19 if one row was
     * taken off in between.
     */
    public void loadMore() {
        load(loadedCount);
    }

    private void load(int start) {
        HttpTaskManager.getInstance().addTask(new GetCommodityListReq(context, sourceType, targetUserId, keyword, start, PAGE_SIZE, p -> {
            if (callback == null) {
                return;
            }
            if (!p.isSuccess()) {
                Util.showToast(context, R.string.kk_load_failed);
                // Only a failed first page reports no data; a failed later page leaves the rows
                // already shown.
                if (start == 0) {
                    callback.onNoData();
                }
                return;
            }
            ArrayList<CommodityInfo> list = p.getCommodities();
            // For example, start 10 with 7 rows gives 17.
            loadedCount = start + list.size();
            // An empty first page means no data; an empty later page still goes on below, flagged
            // as the last page.
            if (start == 0 && list.isEmpty()) {
                callback.onNoData();
                return;
            }
            // isNewData is true for any page after the first. isGet is true when the page came
            // back short or the total is reached: start 10, 10 rows and count 20 give true.
            callback.onCommoditiesLoaded(list, start > 0, list.size() < PAGE_SIZE || loadedCount >= p.getCount(), p.getCount());
        }));
    }

    /** Loads a product for its editor: it goes to onEditProduct. */
    public void loadProduct(long productId) {
        // A failure shows a toast and sends nothing, so onEditProduct only gets a loaded product.
        HttpTaskManager.getInstance().addTask(new GetProductInfoReq(context, productId, p -> {
            if (callback == null) {
                return;
            }
            if (!p.isSuccess()) {
                Util.showToast(context, R.string.kk_load_failed);
                return;
            }
            callback.onEditProduct(p.getValue());
        }));
    }

    public void putOnShelf(long productId) {
        act(CommodityActionReq.PUT_ON_SHELF, productId);
    }

    public void offShelf(long productId) {
        act(CommodityActionReq.OFF_SHELF, productId);
    }

    public void uncarry(long productId) {
        act(CommodityActionReq.UNCARRY, productId);
    }

    public void delete(long productId) {
        act(CommodityActionReq.DELETE, productId);
    }

    public void distribute(long productId) {
        act(CommodityActionReq.DISTRIBUTE, productId);
    }

    private void act(int action, long productId) {
        HttpTaskManager.getInstance().addTask(new CommodityActionReq(context, action, productId, (Parser p) -> {
            if (callback == null) {
                return;
            }
            if (!p.isSuccess()) {
                Util.showToast(context, R.string.kk_commodity_action_failed);
                return;
            }
            if (action != CommodityActionReq.DISTRIBUTE) {
                // The row leaves this list, so the next page starts one earlier.
                loadedCount--;
            }
            // Delete and uncarry report the row as removed, while the shelf moves and distribute
            // report a status change, which the adapter turns into a removal outside the source
            // list.
            if (action == CommodityActionReq.DELETE || action == CommodityActionReq.UNCARRY) {
                callback.onDeleted(productId);
            } else {
                callback.onStatusChanged(productId);
            }
        }));
    }

    @Override
    public void detach() {
        super.detach();
        callback = null;
    }
}
