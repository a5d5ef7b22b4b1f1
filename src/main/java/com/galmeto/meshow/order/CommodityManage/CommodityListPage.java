/*
 * Lists commodities for one source type and target user, turning row actions and list gestures
 * into model calls and model results back into list updates. createUi and createModel each build
 * their object once, wiring it to a single cached callback from getUiCallback or getModelCallback,
 * and both read the subclass's getSourceType. Some row actions call the model at once, while
 * delete, uncarry and distribute first show a confirmation dialog whose positive button makes the
 * call. Model callbacks refresh the list UI, tell the page listener that data changed, and report
 * each loaded count to resultCallback. Editing takes two steps: the model loads the product, then
 * onEditProduct builds and launches the edit screen for result 500.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.ProductBannerInfo;
import com.galmeto.meshow.room.struct.ProductDetailInfo;
import com.galmeto.meshow.room.struct.ProductInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.CommodityEditInfo;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class CommodityListPage extends PageWrapper<CommodityListModel, CommodityListPageUI> {
    /**
     * Shared by the uncarriage and delete confirmations, so each new one replaces the reference
     * and onDestroy can only dismiss the latest of them.
     */
    private Dialog tipDialog;
    private Dialog distributeDialog;
    private Dialog cantDistributeDialog;
    /**
     * Receives the count from every onCommoditiesLoaded; cleared in onDestroy so no load after
     * teardown reaches it.
     */
    private Callback1<Integer> resultCallback;

    private CommodityListModel.ICommodityListModelCallback modelCallback;
    private CommodityListPageUI.ICommodityListUICallback uiCallback;

    public CommodityListPage(Context context) {
        super(context);
    }

    @Override
    protected CommodityListPageUI createUi(View view) {
        // Built only once, with the source type read at that moment, so the adapter's list type
        // stays fixed for the life of the page.
        if (pageUi == null) {
            pageUi = new CommodityListPageUI(context, view, getSourceType(), getUiCallback());
        }
        return pageUi;
    }

    /**
     * One lazily made callback serves both the list gestures and, through the adapter, the row
     * buttons. Every handler that needs model or pageUi checks it for null first, since either may
     * still be unset when the event fires.
     */
    protected CommodityListPageUI.ICommodityListUICallback getUiCallback() {
        if (uiCallback == null) {
            uiCallback = new CommodityListPageUI.ICommodityListUICallback() {
                @Override
                public void onCantDistributeClick(long productId) {
                    showCantDistributeDialog(productId);
                }

                @Override
                public void onPullRefresh() {
                    if (null != model) {
                        model.refresh();
                    }
                }

                @Override
                public void onLoadMoreRequested() {
                    if (null != model) {
                        model.loadMore();
                    }
                }

                @Override
                public void onEditClick(long productId, long catId, String cateName, int productPrice, int product) {
                    // Only the product id is used: the editor is given the product as loaded.
                    openCommodityEditor(productId);
                }

                @Override
                public void onPreview(long productId, long catId, String cateName, int productPrice, int product) {
                    // The product as a buyer sees it in the room of the row's author, its host.
                    openCommodityDetail(productId, catId, product, false);
                }

                @Override
                public void onPickUp(long productId, long catId, String cateName, int productPrice, int product) {
                    // Same detail screen as onPreview but with pickUp true, which
                    // openCommodityDetail turns into a self purchase unless the source type is 4.
                    openCommodityDetail(productId, catId, product, true);
                }

                @Override
                public void onOffShelfClick(long productId) {
                    offShelf(productId);
                }

                @Override
                public void onDeleteClick(final long productId) {
                    showDeleteDialog(productId);
                }

                @Override
                public void onUncarryClick(final long productId) {
                    showUncarriageDialog(productId);
                }

                @Override
                public void onPutOnShelfClick(final long productId) {
                    // Unlike delete, uncarry and distribute, putting a product back on the shelf
                    // asks for no confirmation.
                    if (null != model) {
                        model.putOnShelf(productId);
                    }
                }

                @Override
                public void onDistributeClick(long productId) {
                    showDistributeDialog(productId);
                }

                @Override
                public void onListEmpty() {
                    if (pageUi != null) {
                        pageUi.showEmpty();
                    }
                }

            };
        }

        return uiCallback;
    }

    private void showUncarriageDialog(final long productId) {
        // Only a positive button is set here; confirming calls uncarry, which reaches the model
        // only if it exists.
        tipDialog = new KKDialog.Builder(context)
                .setTitle(R.string.kk_uncarriage_product_tip)
                .setMessage(R.string.kk_uncarriage_product_tip_content)
                .setPositiveButton(R.string.kk_uncarriage, d -> uncarry(productId))
                .create();
        tipDialog.show();
    }

    private void showDeleteDialog(final long productId) {
        tipDialog = new KKDialog.Builder(context)
                .setMessage(R.string.kk_delete_product_tip)
                .setPositiveButton(R.string.kk_delete, dialog -> deleteCommodity(productId))
                .create();
        tipDialog.show();
    }

    private void showDistributeDialog(final long productId) {
        // The distribute and cant-distribute dialogs both call model.distribute on confirm and
        // differ only in message and button text, so confirming either one has the same effect.
        distributeDialog = new KKDialog.Builder(context)
                .setMessage(R.string.kk_distribute_prodict_tip)
                .setPositiveButton(R.string.kk_distribute_prodict_confirm, dialog -> {
                    if (null != model) {
                        model.distribute(productId);
                    }
                })
                .setNegativeButton(R.string.kk_cancel)
                .create();
        if (!distributeDialog.isShowing()) {
            distributeDialog.show();
        }
    }

    private void showCantDistributeDialog(final long productId) {
        cantDistributeDialog = new KKDialog.Builder(context)
                .setMessage(R.string.kk_cant_distribute_product)
                .setPositiveButton(R.string.kk_continue_distribute, dialog -> {
                    if (null != model) {
                        model.distribute(productId);
                    }
                })
                .setNegativeButton(R.string.kk_cancel)
                .create();
        if (!cantDistributeDialog.isShowing()) {
            cantDistributeDialog.show();
        }
    }

    /**
     * Read by createUi, createModel and openCommodityDetail; the value 4 makes the detail screen
     * open for getTargetUserId(). The manage activity's subclass returns 1.
     */
    protected abstract int getSourceType();

    /**
     * Passed to the model at construction and used as the author of the detail screen when the
     * source type is 4.
     */
    protected abstract long getTargetUserId();

    public void setResultCallback(Callback1<Integer> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    protected CommodityListModel createModel() {
        if (model == null) {
            // Built only once, with the source type, target user id and the single cached model
            // callback.
            model = new CommodityListModel(context, getSourceType(), getTargetUserId(), getModelCallback());
        }

        return model;
    }

    protected CommodityListModel.ICommodityListModelCallback getModelCallback() {
        if (modelCallback == null) {
            modelCallback = new CommodityListModel.ICommodityListModelCallback() {

                @Override
                public void onNoData() {
                    if (pageUi != null) {
                        pageUi.showEmpty();
                    }
                }

                @Override
                public void onStatusChanged(long productId) {
                    if (pageUi != null) {
                        // The row is updated in place rather than reloaded, then the listener is
                        // told; in the manage activity this makes the manage page refresh.
                        pageUi.updateCommodityStatus(productId);
                    }

                    if (listener != null)
                        listener.onDataChanged();
                }

                @Override
                public void onDeleted(long productId) {
                    if (pageUi != null) {
                        pageUi.removeCommodity(productId);
                    }

                    if (listener != null)
                        listener.onDataChanged();
                }

                @Override
                public void onCommoditiesLoaded(ArrayList<CommodityInfo> commodityInfos, boolean isNewData, boolean isGet, int count) {
                    if (pageUi != null) {
                        pageUi.showCommodities(commodityInfos, isNewData, isGet);
                    }

                    if (resultCallback != null) {
                        resultCallback.invoke(count);
                    }
                }

                @Override
                public void onEditProduct(ProductInfo productInfo) {
                    startCommodityEdit(productInfo);
                }

            };
        }

        return modelCallback;
    }

    private void deleteCommodity(long productId) {
        if (model != null) {
            model.delete(productId);
        }
    }

    private void offShelf(long productId) {
        if (model != null) {
            model.offShelf(productId);
        }
    }

    private void uncarry(long productId) {
        if (model != null) {
            model.uncarry(productId);
        }
    }

    private void openCommodityDetail(long productId, long authorId, int productType, boolean pickUp) {
        // Ids of zero or less are ignored, so a row with no id opens nothing.
        if (productId <= 0) {
            return;
        }
        // With source type 4 the detail is opened for getTargetUserId() and not as a self
        // purchase. Any other type uses the row's id, and a pick-up opens with isBuySelf true.
        boolean isTargetRoom = getSourceType() == 4;
        boolean isBuySelf = pickUp && !isTargetRoom;
        long authorId2 = isTargetRoom ? getTargetUserId() : authorId;
        // 100 is also a request code onActivityResult reloads on, whatever the result.
        MeshowUtil.openProductDetail(context, productId, authorId2, isBuySelf, productType, 100);
    }

    private void openCommodityEditor(long productId) {
        // Ids of zero or less are ignored and no load is started.
        if (productId <= 0) {
            return;
        }
        // The model loads the product and hands it to onEditProduct, which opens the editor.
        if (model != null) {
            model.loadProduct(productId);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_common_commodity_list_page, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 500 is the request code startCommodityEdit uses. Only a successful edit reloads the
        // list, and a cancelled one leaves it as it was. The order screen (100) reloads it however
        // it ends, since an order it placed comes off the stock though it is left unpaid.
        if (resultCode == Activity.RESULT_OK && requestCode == 500 || requestCode == 100) {
            if (model != null)
                model.refresh();
        }
    }

    @Override
    public void onPageEnter() {
        // Only the first entry loads the list; interactive then stays true, so later entries keep
        // what is shown until onRefresh or a pull-to-refresh.
        if (model == null || interactive) {
            return;
        }

        model.refresh();
        interactive = true;
    }

    @Override
    public void onRefresh() {
        if (null != model) {
            model.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultCallback = null;

        // Each dialog that is still showing is dismissed so none outlives the page.
        if (null != distributeDialog && distributeDialog.isShowing()) {
            distributeDialog.dismiss();
        }

        if (null != cantDistributeDialog && cantDistributeDialog.isShowing()) {
            cantDistributeDialog.dismiss();
        }

        if (null != tipDialog && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Copies the loaded product into a CommodityEditInfo and opens CommodityEditActivity for
     * result 500 through the context cast to Activity, so the page needs an Activity context.
     * Fields are copied only when set: URL lists when non-empty, catId when above zero, texts when
     * non-empty, prices when zero or more. Example: productPrice -1 leaves editInfo.productPrice
     * at its default. stockNum, supportReturn, supportDistribution and the commission rate are
     * copied as they are.
     */
    private void startCommodityEdit(ProductInfo productInfo) {
        if (productInfo == null) {
            return;
        }
        Intent intent = new Intent(context, CommodityEditActivity.class);
        CommodityEditInfo editInfo = new CommodityEditInfo();
        editInfo.productId = productInfo.productId;
        editInfo.productType = productInfo.productType;

        List<String> productUrls = null;
        if (productInfo.productBannerUrls != null && productInfo.productBannerUrls.size() > 0) {
            productUrls = new ArrayList<>();
            for (ProductBannerInfo info : productInfo.productBannerUrls) {
                productUrls.add(info.productUrl);
            }
        }

        if (productUrls != null && productUrls.size() > 0)
            editInfo.bannerUrls = productUrls;
        if (productInfo.catId > 0)
            editInfo.catId = productInfo.catId;
        if (!TextUtils.isEmpty(productInfo.catName))
            editInfo.catName = productInfo.catName;
        if (!TextUtils.isEmpty(productInfo.productName))
            editInfo.productName = productInfo.productName;
        if (productInfo.productPrice >= 0)
            editInfo.productPrice = productInfo.productPrice;
        editInfo.stockNum = productInfo.stockNum;
        if (productInfo.expressPrice >= 0)
            editInfo.expressPrice = productInfo.expressPrice;
        if (!TextUtils.isEmpty(productInfo.productDetailDesc))
            editInfo.productDetailDesc = productInfo.productDetailDesc;
        // Reset so that the banner list cannot be reused as detail URLs when the product has none.
        productUrls = null;
        if (productInfo.productDetailUrls != null && productInfo.productDetailUrls.size() > 0) {
            productUrls = new ArrayList<>();
            for (ProductDetailInfo info : productInfo.productDetailUrls) {
                productUrls.add(info.productDetailUrl);
            }
        }
        if (productUrls != null && productUrls.size() > 0)
            editInfo.detailUrls = productUrls;

        editInfo.supportReturn = productInfo.supportReturn;
        editInfo.supportDistribution = productInfo.supportDistribution;

        editInfo.distributorCommissionRate = productInfo.distributorCommissionRate;

        intent.putExtra("is_commodity_updte_type", true);

        Bundle bundle = new Bundle();
        bundle.putSerializable("commodity_edit_info", editInfo);
        intent.putExtras(bundle);

        ((Activity) context).startActivityForResult(intent, 500);
    }
}
