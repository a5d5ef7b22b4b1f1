/*
 * Shows one order's details and lets the user act on it. onCreate reads the order number and a
 * view type (1 or 2) from the intent, builds every view in initViews, then loadOrderDetail fetches
 * the order; on success refreshOrderViews runs the bind methods in turn, each mapping order state,
 * order type and view type onto text and visibility. The single action button's meaning follows
 * the order state: pay (after applying a chosen coupon, if any), cancel, ship, confirm receipt or
 * open after-sales. Results from the address, cancel, payment and scan screens arrive in
 * onActivityResult, and a changed order goes back to the caller as an "orderInfo" extra.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ScanUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.address.AddressListActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.ProductOrderCouponPop;
import com.galmeto.meshow.room.sns.req.ApplySendOrderReq;
import com.galmeto.meshow.room.sns.req.GetOrderCouponUsableByOrderReq;
import com.galmeto.meshow.room.sns.req.GetOrderInfoReq;
import com.galmeto.meshow.room.sns.req.ReceiveOrderReq;
import com.galmeto.meshow.room.sns.req.UpdateOrderCouponReq;
import com.galmeto.meshow.room.struct.ExpressInfo;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.CouponInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Row shown instead of the address block when the order still waits for payment without a
     * complete address; tapping it opens the address list.
     */
    protected RelativeLayout chooseAddressRow;
    /**
     * Seller nickname, shown only when viewType is 1.
     */
    protected TextView storeNameView;
    //扣除红包后的总计
    protected TextView totalMoney;
    //扣除红包
    protected View couponRow;

    /**
     * Image of the first product; tapping it opens the full-screen viewer over every product
     * image.
     */
    private ImageView productImage;
    private TextView productName;
    private TextView productMoney;
    private TextView productCount;
    //七天退货
    private TextView sevenDayReturnView;

    /**
     * The order info rows below get their text and visibility in bindTimeInfo, which hides the
     * later-stage rows by order state.
     */
    private TextView orderNumView;
    private TextView orderTimeView;
    private TextView payMethodView;
    private TextView payTimeView;
    private TextView deliverTimeView;
    private TextView completeTimeView;
    /**
     * Copies the order number and order time lines from the two views above it, not from
     * orderInfo.
     */
    private TextView orderInfoCopyButton;
    /**
     * Visible only in viewType 2, and hidden there for order types 6 and 7 when the supplier is
     * not the current user.
     */
    protected View buyerConnectRow;
    /**
     * Visible only in viewType 1; dials the supplier mobile when it is non-empty.
     */
    protected View sellerConnectRow;
    /**
     * Built lazily on the first ship tap and reused, so the order number and listener set at that
     * time stay on it.
     */
    private OrderShipDialog.Builder shipDialogBuilder;
    /*************   统计   *************/
    //商品价格
    protected TextView productsMoneyView;
    //运费
    protected TextView transportMoneyView;
    //红包
    protected View couponMoneyRow;
    /**
     * Coupon label in the coupon row: either the chosen coupon amount, or the usable count, or the
     * no-usable text.
     */
    protected TextView couponMoney;
    /**
     * Amount taken off by the coupon, shown as "-¥" plus money, capped at the goods money when
     * chosen locally.
     */
    protected TextView couponMoneyValue;
    /***********分销信息***********/
    protected View distributeInfoLayout;
    /**
     * Commission money, in hundredths, formatted with two decimals.
     */
    protected TextView distributePaid;
    protected TextView distributeRate;
    protected TextView distributeUser;

    /****************订单状态******************/
    private RoomPoper popper;
    /**
     * Created once in showCouponPopup and reused; couponCallback feeds the choice back here.
     */
    private ProductOrderCouponPop couponPop;
    private TextView rightButton;
    /**
     * Status icon and text are set together in bindOrderStatus; paidTip is visible only in state
     * 1.
     */
    private ImageView statusIcon;
    private TextView statusText;
    private TextView paidTip;
    /************ 发货地址 ************/
    protected LinearLayout addressLayout;
    /**
     * Consignee name, mobile and detail address; bindAddress keeps the old text when it gets a
     * null address.
     */
    protected TextView receiptNameView;
    protected TextView receiptNumView;
    protected TextView addressView;
    /**
     * Hidden when all three receipt fields are empty or when the address change row is visible.
     */
    protected TextView receiptCopyButton;
    //收货地址修改
    protected LinearLayout addressChangeLayout;

    /**
     * Waybill number and courier company; their text also feeds the express copy text and
     * checkProgressButton uses the stored expressInfo.
     */
    private TextView trackingNumberView;
    private TextView expressCompanyView;
    private TextView checkProgressButton;
    private TextView expressCopyButton;
    /**
     * Visible only in order states 3 and 4.
     */
    protected RelativeLayout expressInfoRow;


    /**
     * The one action button; handleDoClick decides what it does from the order state and viewType,
     * and updateDoButtonState enables it only for a complete address.
     */
    protected TextView doButton;
    /**
     * Null until the first GetOrderInfoReq succeeds; later steps change its orderState in place
     * before it is handed back to the caller.
     */
    protected OrderInfo orderInfo;


    /**
     * Bar holding doButton; state 1 with viewType 1 also shows the wait-paid total row inside it.
     */
    protected View doLayout;
    protected View waitPaidRow;
    protected TextView waitPaidTotal;
    /**
     * Reused to measure the phone text width in setReceiptNumber; it is null until the end of
     * initViews.
     */
    private Paint paint;
    /**
     * Read from the "orderNo" extra; it is null when the extra is missing, which every user of it
     * checks with TextUtils.isEmpty.
     */
    protected String orderNo = "";
    /**
     * From the "type" extra, default 1. Type 1 gets pay, cancel and confirm-receipt actions and
     * the coupon row; type 2 gets shipping, the buyer contact row and distribution info.
     */
    protected int viewType = 1;
    /**
     * Set only after a successful cancel; both back paths then return RESULT_OK with orderInfo and
     * clear it.
     */
    private boolean orderStateChanged = false;
    /**
     * Coupon chosen in the popup, or null when none; a non-null value makes the pay tap apply it
     * on the server first.
     */
    private CouponInfo selectedCoupon;
    //可用抵用券数量
    private int usableCouponCount;
    /**
     * Copied from orderInfo in bindExpressInfo so the progress button can build its query.
     */
    private ExpressInfo expressInfo;

    /**
     * Coupons are offered only to viewType 1 for an unpaid order (state 1) of order type 3 that
     * has no coupon amount yet; loadOrderDetail uses this to decide whether to fetch the usable
     * count.
     */
    private boolean canUseCoupon() {
        return viewType == 1 && orderInfo != null &&
                orderInfo.orderState == 1 &&
                orderInfo.orderType == 3 &&
                orderInfo.couponAmount == 0l;
    }

    /**
     * Joins name, mobile and address with four spaces after each non-empty part, so name "A",
     * mobile "1" and address "B" give "A    1    B"; an empty address leaves a trailing separator.
     */
    private String buildReceiptCopyText() {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(receiptNameView.getText())) {
            result.append(receiptNameView.getText());
            result.append("    ");//收货人：
        }
        if (!TextUtils.isEmpty(receiptNumView.getText())) {
            result.append(receiptNumView.getText());

            result.append("    ");//手机：
        }

        if (!TextUtils.isEmpty(addressView.getText())) {
            result.append(addressView.getText());
        }
        return result.toString();
    }

    /**
     * Passes the current address, if loaded, and a select flag; the chosen address comes back
     * under request code 1 in onActivityResult.
     */
    private void openAddressList() {
        Intent intent = new Intent(OrderDetailActivity.this, AddressListActivity.class);
        if (orderInfo != null)
            intent.putExtra("address", orderInfo.addrInfo);
        intent.putExtra("select_a", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Popup callback: applies the choice locally (label, discount row and total) without any
     * server call; the coupon is only sent to the server when the user pays.
     */
    private ProductOrderCouponPop.ProductOrderCouponCallback couponCallback = new ProductOrderCouponPop.ProductOrderCouponCallback() {
        @Override
        public void onClose() {
            dismissCouponPopup();
        }

        @Override
        public void onCouponSelected(CouponInfo couponInfo) {
            // Kept so handleDoClick knows to call applyCoupon before paying.
            selectedCoupon = couponInfo;
            if (selectedCoupon != null) {
                if (couponMoney != null) {
                    couponMoney.setTextColor(Util.getColor(R.color.kk_4c4c4c));
                    couponMoney.setText(Html.fromHtml(ResourceUtil.getString(R.string.kk_order_coupon_money_label, new Object[]{Util.formatMoney(selectedCoupon.couponAmount, true)})));
                }

                if (couponMoneyRow != null) {
                    couponMoneyRow.setVisibility(View.VISIBLE);
                }
                if (couponMoneyValue != null && orderInfo != null) {
                    // The discount cannot exceed the goods money: goods 3000 with a 5000 coupon
                    // shows "-¥" with 3000 formatted.
                    long discount = orderInfo.orderMoney >= selectedCoupon.couponAmount ? selectedCoupon.couponAmount : orderInfo.orderMoney;
                    couponMoneyValue.setText("-¥" + Util.formatMoney(discount, true));
                }
                if (orderInfo != null) {
                    // bindTotal caps the coupon the same way and also rewrites the wait-paid
                    // total.
                    bindTotal(orderInfo.orderMoney, orderInfo.expressMoney, selectedCoupon.couponAmount);
                }
            } else {
                if (couponMoney != null) {
                    // Resets the label to the usable count text, red when there are usable coupons
                    // and grey when none, as loadCouponCount does.
                    couponMoney.setText(usableCouponCount > 0 ? ResourceUtil.getString(R.string.kk_order_confirm_coupon_count, new Object[]{usableCouponCount}) : ResourceUtil.getString(R.string.kk_order_confirm_coupon_no_useable));
                    couponMoney.setTextColor(Util.getColor(usableCouponCount > 0 ? R.color.kk_fc3725 : R.color.kk_999999));
                }
                if (couponMoneyRow != null) {
                    couponMoneyRow.setVisibility(View.GONE);
                }
                if (orderInfo != null) {
                    // Passing 0 recomputes the total as goods plus freight with no discount.
                    bindTotal(orderInfo.orderMoney, orderInfo.expressMoney, 0);
                }
            }
            dismissCouponPopup();
        }
    };

    /**
     * Only dismisses when the popper is showing, so it is harmless from both onClose and after a
     * selection.
     */
    private void dismissCouponPopup() {
        if (popper != null && popper.isShowing()) {
            popper.dismiss();
        }
    }

    /**
     * Order number, a newline, then order time; when the time is empty there is no trailing
     * newline.
     */
    private String buildOrderCopyText() {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(orderNumView.getText())) {
            result.append(orderNumView.getText());
            result.append("\n");
        }
        if (!TextUtils.isEmpty(orderTimeView.getText())) {
            result.append(orderTimeView.getText());
        }
        return result.toString();
    }

    /**
     * Each non-empty field becomes a labelled line ending in a newline, so both fields give two
     * lines with a trailing newline.
     */
    private String buildExpressCopyText() {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(trackingNumberView.getText())) {
            result.append(ResourceUtil.getString(R.string.kk_tracking_number));
            result.append(trackingNumberView.getText());
            result.append("\n");
        }
        if (!TextUtils.isEmpty(expressCompanyView.getText())) {
            result.append(ResourceUtil.getString(R.string.kk_express_company));
            result.append(expressCompanyView.getText());
            result.append("\n");
        }
        return result.toString();
    }

    /**
     * Looks up every view and wires its listener once; it must run before loadOrderDetail because
     * the bind methods write straight into these fields.
     */
    private void initViews() {
        popper = new RoomPoper(findViewById(R.id.root));
        ImageView backButton = (ImageView) findViewById(R.id.left_bt);
        // Title back button: returns the changed order with RESULT_OK when a cancel happened,
        // otherwise finishes with no result set, matching onBackPressed.
        backButton.setOnClickListener(view -> {
            if (orderStateChanged) {
                orderStateChanged = false;
                Intent intent = new Intent();
                intent.putExtra("orderInfo", orderInfo);
                setResult(RESULT_OK, intent);
            }
            finish();
        });
        TextView titleText = ((TextView) findViewById(R.id.kk_title_text));
        titleText.setText(getTitleText());
        rightButton = (TextView) this.findViewById(R.id.right_bt_text);
        rightButton.setText(getString(R.string.kk_customer_service));
        rightButton.setOnClickListener(view -> MeshowUtil.openCustomerService(OrderDetailActivity.this));
        RelativeLayout orderStatusLayout = (RelativeLayout) findViewById(R.id.order_status_rl);
        statusIcon = (ImageView) findViewById(R.id.order_status_icon_img);
        statusText = (TextView) findViewById(R.id.order_status_tv);
        paidTip = (TextView) findViewById(R.id.order_status_paid_tip_tv);
        //收货地址

        addressLayout = (LinearLayout) this.findViewById(R.id.address_ll);
        addressLayout.setOnClickListener(view -> openAddressList());
        receiptNameView = (TextView) this.findViewById(R.id.receipt_name_tv);
        receiptNumView = (TextView) this.findViewById(R.id.receipt_num_tv);
        addressView = (TextView) this.findViewById(R.id.address_tv);
        receiptCopyButton = (TextView) this.findViewById(R.id.receipt_copy_tv);
        // Copies the receipt text only when something is filled, then always sends the click event
        // with the two fixed codes.
        receiptCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = buildReceiptCopyText();
                if (!TextUtils.isEmpty(text)) {
                    Util.copyToClipboard(text);
                    Util.showToast(R.string.kk_copy_success);
                }
                MeshowUtilActionEvent.sendClickEvent("644", "64401");
            }
        });
        //收货地址修改
        addressChangeLayout = (LinearLayout) findViewById(R.id.address_change_ll);
        /*************** 运单信息  *********************/
        expressInfoRow = (RelativeLayout) this.findViewById(R.id.express_info_rl);
        trackingNumberView = (TextView) this.findViewById(R.id.tracking_number_tv);
        expressCompanyView = (TextView) this.findViewById(R.id.express_company_tv);
        expressCopyButton = (TextView) this.findViewById(R.id.express_info_copy_tv);
        // Same copy pattern as the receipt button, with its own second event code.
        expressCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = buildExpressCopyText();
                if (!TextUtils.isEmpty(text)) {
                    Util.copyToClipboard(text);
                    Util.showToast(R.string.kk_copy_success);
                }
                MeshowUtilActionEvent.sendClickEvent("644", "64402");
            }
        });
        checkProgressButton = (TextView) this.findViewById(R.id.check_the_progress_tv);
        // Does nothing until bindExpressInfo has stored a non-null expressInfo; the URL carries
        // the courier company as type and the waybill number as postid.
        checkProgressButton.setOnClickListener(view -> {
            if (expressInfo != null) {
                String url = Global.EXPRESS_PROGRESS_URL + "?type=" + expressInfo.courierCompany + "&postid=" + expressInfo.waybillNumber;
                new WebViewBuilder().setContext(OrderDetailActivity.this).setUrl(url)
                        .setTitle(getString(R.string.kk_logistics_progress))
                        .setShowTitle(true).open();
            }
        });
        chooseAddressRow = (RelativeLayout) this.findViewById(R.id.choose_address_rl);
        chooseAddressRow.setOnClickListener(view -> openAddressList());

        storeNameView = (TextView) this.findViewById(R.id.order_store_tv);
        RelativeLayout zqbProductsRl = (RelativeLayout) findViewById(R.id.product_body);
        productImage = (ImageView) findViewById(R.id.products_head);
        productImage.setOnClickListener(view -> previewProductImage());
        productName = (TextView) findViewById(R.id.products_name);
        productMoney = (TextView) findViewById(R.id.products_money);
        productCount = (TextView) findViewById(R.id.products_num);
        sevenDayReturnView = (TextView) findViewById(R.id.product_7_return_tv);
        buyerConnectRow = this.findViewById(R.id.order_connect_buyer_rl);
        // Hands the whole order to MeshowUtil.contactBuyer, which reads it when the row is tapped.
        buyerConnectRow.setOnClickListener(view -> MeshowUtil.contactBuyer(OrderDetailActivity.this, orderInfo));
        //扣除优惠
        couponRow = this.findViewById(R.id.order_coupon_rl);
        couponMoney = (TextView) this.findViewById(R.id.order_coupon_money);
        // Taps open the coupon popup; showCouponPopup returns early until an order with products
        // is loaded.
        couponRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponPopup();
            }
        });
        productsMoneyView = (TextView) this.findViewById(R.id.products_money_tv);
        transportMoneyView = (TextView) this.findViewById(R.id.transport_money_tv);
        couponMoneyRow = this.findViewById(R.id.coupon_money_rl);
        couponMoneyValue = (TextView) this.findViewById(R.id.coupon_money_tv);
        sellerConnectRow = this.findViewById(R.id.order_connect_seller_rl);
        // Opens the dialer with the supplier mobile without placing the call; an empty mobile does
        // nothing.
        sellerConnectRow.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(orderInfo.supplierMobile)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderInfo.supplierMobile));
                startActivity(intent);
            }
        });
        // totalLabel is a field declared further down; bindPriceInfo switches its text between the
        // wait-paid and actually-paid labels.
        totalLabel = (TextView) findViewById(R.id.order_total_label_tv);
        //合计
        totalMoney = (TextView) this.findViewById(R.id.order_total_tv);
        distributeInfoLayout = this.findViewById(R.id.distribute_info_ll);
        distributePaid = (TextView) this.findViewById(R.id.order_distribute_paid_tv);
        distributeRate = (TextView) this.findViewById(R.id.order_distribute_rate_tv);
        distributeUser = (TextView) this.findViewById(R.id.order_distribute_user_tv);
        findViewById(R.id.order_info_rl);
        orderNumView = (TextView) this.findViewById(R.id.order_num_tv);
        orderTimeView = (TextView) this.findViewById(R.id.order_time_tv);
        payMethodView = (TextView) this.findViewById(R.id.order_pay_methed_tv);
        payTimeView = (TextView) this.findViewById(R.id.order_pay_time_tv);
        deliverTimeView = (TextView) this.findViewById(R.id.order_deliver_time_tv);
        completeTimeView = (TextView) this.findViewById(R.id.order_complete_time_tv);
        orderInfoCopyButton = (TextView) this.findViewById(R.id.order_info_copy_tv);
        // Copies order number and time; unlike the other copy buttons it sends no click event.
        orderInfoCopyButton.setOnClickListener(view -> {
            String text = buildOrderCopyText();
            if (!TextUtils.isEmpty(text)) {
                Util.copyToClipboard(text);
                Util.showToast(R.string.kk_copy_success);
            }
        });

        doLayout = this.findViewById(R.id.order_do_ll);
        waitPaidRow = findViewById(R.id.order_do_wait_paid_total_rl);
        waitPaidTotal = (TextView) findViewById(R.id.order_do_wait_paid_total_tv);
        doButton = (TextView) this.findViewById(R.id.do_btn);
        // handleDoClick reads orderInfo at tap time, so taps before the order loads do nothing.
        doButton.setOnClickListener(view -> handleDoClick());
        // Hides the receipt copy button while all receipt fields are still empty.
        refreshReceiptCopyVisibility();
        paint = new Paint();
    }

    /**
     * Needs a loaded order with at least one product because the popup is set up from the first
     * product's id and count.
     */
    private void showCouponPopup() {
        if (popper == null || orderInfo == null || orderInfo.products == null || orderInfo.products.isEmpty()) {
            return;
        }
        // Dismissing first lets the same popper switch to the coupon content even when something
        // else is showing.
        if (popper.isShowing()) {
            popper.dismiss();
        }
        if (couponPop == null) {
            couponPop = new ProductOrderCouponPop(OrderDetailActivity.this, 11, couponCallback);
        }
        couponPop.setOrderNo(orderNo);
        couponPop.setProductId(orderInfo.products.get(0).productId);
        couponPop.setProductCount(orderInfo.products.get(0).productCount);
        couponPop.setSellerId(orderInfo.sellerId);
        // The count fetched by loadCouponCount; it stays 0 when that request has not succeeded.
        couponPop.setUsableCouponCount(usableCouponCount);
        popper.setRoomPopable(couponPop);
        popper.show(Gravity.BOTTOM);
    }

    /**
     * Builds one PhotoImage for each non-null product from its small and large URLs and opens the
     * viewer at index 0.
     */
    private void previewProductImage() {
        if (orderInfo == null) return;
        ArrayList<ProductInfo> mZqbProductInfos = orderInfo.products;
        if (mZqbProductInfos != null && mZqbProductInfos.size() > 0) {
            try {
                ArrayList<PhotoImage> shows = new ArrayList();
                for (ProductInfo mZqbProductInfo : mZqbProductInfos) {
                    if (mZqbProductInfo != null) {
                        shows.add(new PhotoImage(mZqbProductInfo.productUrl, mZqbProductInfo.productUrl_big, 0, 0));
                    }
                }
                if (shows.size() > 0) {
                    // The viewer class is loaded by name; when it cannot be found the exception is
                    // printed and nothing opens.
                    Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer"));
                    intent.putExtra("dynamic_img", shows);
                    intent.putExtra("viewStart", 0);
                    startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Chooses the action by order state; states 4 and 7 and any unknown state do nothing.
     */
    protected void handleDoClick() {
        if (orderInfo != null) {
            switch (orderInfo.orderState) {
                case 1://待付款
                    if (viewType == 1) {
                        // A chosen coupon is applied on the server first and applyCoupon starts
                        // the payment from its callback; without one the stored waitPayMoney is
                        // paid directly.
                        if (selectedCoupon != null) {
                            applyCoupon(selectedCoupon, orderNo);
                        } else {
                            startPay(orderInfo.orderNo, orderInfo.waitPayMoney);
                        }
                    }
                    break;
                case 2://待发货
                    if (viewType == 1) {
                        // Cancel screen, answered under request code 3, where a RESULT_OK marks
                        // the order as state 5.
                        Intent intent = new Intent(OrderDetailActivity.this, OrderCancelActivity.class);
                        intent.putExtra("orderInfo", orderInfo);
                        startActivityForResult(intent, 3);
                    } else if (viewType == 2 && !TextUtils.isEmpty(orderNo)) {
                        // Viewtype 2 ships only with a known order number; the dialog is built
                        // once and then reshown.
                        if (shipDialogBuilder == null) {
                            shipDialogBuilder = new OrderShipDialog.Builder(OrderDetailActivity.this).build();
                            shipDialogBuilder.setCancelable(true);
                            shipDialogBuilder.setOrderNo(orderNo);
                            // After a successful shipment the local state is set to 3 and the
                            // order goes back to the caller, closing this screen.
                            shipDialogBuilder.setOnShipListener(data -> {
                                //出货成功
                                Util.showToast(getString(R.string.kk_successful_delivery));
                                Intent deliverIntent = new Intent();
                                //更新订单状态，改为已发货待收货
                                orderInfo.orderState = 3;
                                deliverIntent.putExtra("orderInfo", orderInfo);
                                setResult(RESULT_OK, deliverIntent);
                                finish();
                            });
                        }
                        // A scan started from the dialog returns through onActivityResult's
                        // fallback branch, which passes the result to this dialog while it is
                        // showing.
                        shipDialogBuilder.show();
                    }
                    break;
                case 3://待收货
                    if (viewType == 1) {
                        showConfirmReceiptDialog();
                    }
                    break;
                case 4:
                    break;
                case 5:
                case 6://售后(取消/退款)
                    // Both states open the after-sales screen, passing viewType so it can show the
                    // matching view; nothing waits for its result.
                    if (orderInfo != null) {
                        Intent refundIntent = new Intent(this, OrderRefundActivity.class);
                        refundIntent.putExtra("orderInfo", orderInfo);
                        refundIntent.putExtra("type", viewType);
                        startActivity(refundIntent);
                    }
                    break;
                case 7:
                    break;
            }
        }
    }

    /**
     * Asynchronous: on success it replaces orderInfo, fetches the coupon count if coupons apply,
     * then rebinds every view; a failed request leaves the screen as it was.
     */
    protected void loadOrderDetail() {
        if (!TextUtils.isEmpty(orderNo)) {
            HttpTaskManager.getInstance().addTask(new GetOrderInfoReq(this, orderNo, parser -> {
                if (parser.isSuccess()) {
                    OrderDetailActivity.this.orderInfo = parser.getValue();
                    if (canUseCoupon()) {
                        loadCouponCount();
                    }
                    refreshOrderViews();
                }
            }));
        }
    }

    /**
     * Asks for confirmation, then checks network and visitor status before sending the receive
     * request; either check failing shows a toast and sends nothing.
     */
    private void showConfirmReceiptDialog() {
        KKDialog dialog = new KKDialog.Builder(OrderDetailActivity.this)
                .setMessage((CharSequence) getString(R.string.kk_confirm_receipt_baby))
                .setPositiveButton(R.string.kk_sure, dialog1 -> {
                    if (!Util.isNetworkAvailable()) {
                        Util.showToast(ResourceUtil.getString(R.string.kk_home_error_no_network));
                        return;
                    }
                    if (CommonSetting.getInstance().isVisitor()) {
                        Util.showToast(ResourceUtil.getString(R.string.login_dialog_hint));
                        return;
                    }
                    if (!TextUtils.isEmpty(orderNo)) {
                        // On success the order is marked state 4 locally and returned to the
                        // caller with RESULT_OK, closing this screen.
                        HttpTaskManager.getInstance().addTask(new ReceiveOrderReq(OrderDetailActivity.this, orderNo, parser -> {
                            if (parser.isSuccess()) {
                                Intent receiveIntent = new Intent();
                                //收货成功
                                orderInfo.orderState = 4;
                                receiveIntent.putExtra("orderInfo", orderInfo);
                                setResult(RESULT_OK, receiveIntent);
                                finish();
                            }
                        }));
                    }
                }).create();
        dialog.show();
    }

    /**
     * Protected so a subclass can show another title; initViews reads it once.
     */
    protected String getTitleText() {
        return getString(R.string.kk_order_detail);
    }

    /**
     * Binds in a fixed order: status, address, express, contact rows, products, prices,
     * distribution, times, buttons, then the receipt copy visibility that depends on the address
     * rows bindAddress just set.
     */
    protected void refreshOrderViews() {
        if (orderInfo == null) {
            return;
        }
        bindOrderStatus(orderInfo);
        bindAddress(orderInfo.addrInfo);//"收货地址"
        bindExpressInfo(orderInfo);
        //按钮显示
        if (viewType == 2 && orderInfo != null &&
                (orderInfo.orderType == 6 || orderInfo.orderType == 7) &&
                getSupplierId(orderInfo) != CommonSetting.getInstance().getUserId()) {
            buyerConnectRow.setVisibility(View.GONE);
        } else {
            buyerConnectRow.setVisibility(viewType == 2 ? View.VISIBLE : View.GONE);
        }
        storeNameView.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        // A null or empty nickname leaves the previous text in place.
        if (!TextUtils.isEmpty(orderInfo.sellerNickname)) {
            storeNameView.setText(orderInfo.sellerNickname);
        }
        bindProducts(orderInfo.products);
        sellerConnectRow.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        bindPriceInfo(orderInfo);
        bindDistributeInfo(orderInfo);
        bindTimeInfo(orderInfo);
        bindDoButtons(orderInfo);
        refreshReceiptCopyVisibility();
    }

    /**
     * Returns early until initViews has looked up all five views.
     */
    private void refreshReceiptCopyVisibility() {
        if (receiptNameView == null || receiptNumView == null ||
                addressView == null || addressChangeLayout == null ||
                receiptCopyButton == null) return;
        if (TextUtils.isEmpty(receiptNameView.getText()) &&
                TextUtils.isEmpty(receiptNumView.getText()) &&
                TextUtils.isEmpty(addressView.getText())) {
            receiptCopyButton.setVisibility(View.GONE);
        } else {
            // While the address can still be changed the change row is shown instead of the copy
            // button.
            if (addressChangeLayout.getVisibility() == View.VISIBLE) {
                receiptCopyButton.setVisibility(View.GONE);
            } else {
                receiptCopyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                //地址改变
                AddressInfoBean addrInfo = (AddressInfoBean) data.getSerializableExtra("address");
                if (addrInfo != null)
                    sendAddressToOrder(addrInfo);
            }
        } else if (requestCode == 3) {
            // Local update only; the order is not reloaded, and the flag makes the back paths
            // report the change.
            if (resultCode == RESULT_OK) {
                //取消订单成功返回
                //更新订单状态，改为售后待处理
                if (orderInfo != null) {
                    orderInfo.orderState = 5;
                    refreshOrderViews();
                }
                orderStateChanged = true;
            }
        } else if (requestCode == 44) {
            // Any return from payment, whatever its result code, sends the current order back with
            // RESULT_OK and closes this screen, so the caller can reload it.
            Intent data_ = new Intent();
            data_.putExtra("orderInfo", orderInfo);
            setResult(RESULT_OK, data_);
            finish();
        } else {
            // ScanUtil parses the result from the code and intent; it is used only when the ship
            // dialog exists and is showing.
            String decryptArr = ScanUtil.parseScanResult(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(decryptArr) && shipDialogBuilder != null && shipDialogBuilder.isShowing()) {
                shipDialogBuilder.setScanResult(decryptArr);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same result handling as the title back button; without a change the default back
        // behaviour runs.
        if (orderStateChanged) {
            orderStateChanged = false;
            Intent intent = new Intent();
            intent.putExtra("orderInfo", orderInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_order_detail_activity);
        Intent intent = getIntent();
        // An intent without "type" falls back to viewType 1.
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            viewType = intent.getIntExtra("type", 1);
        }
        initViews();
        loadOrderDetail();
    }

    /**
     * Money fields are in hundredths: 12345 shows as "¥123.45".
     */
    private void bindPriceInfo(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        productsMoneyView.setText("¥" + String.format("%.2f", orderInfo.orderMoney / 100.0));
        transportMoneyView.setText("¥" + String.format("%.2f", orderInfo.expressMoney / 100.0));
        long totalValue = 0;
        // States 1 and 7 show the amount still to pay, state 6 the refunded amount and all others
        // the paid amount.
        switch (orderInfo.orderState) {
            case 1://待付款
            case 7://已取消
                totalValue = orderInfo.waitPayMoney;
                break;
            case 6:
                totalValue = orderInfo.refundMoney;
                break;
            default:
                totalValue = orderInfo.payMoney;
        }
        String value = "¥" + String.format("%.2f", totalValue / 100.0);
        SpannableStringBuilder totalStyle = new SpannableStringBuilder(value);
        // Spans split "¥123.45" into the "¥" at 12dp, "123" at 18dp and ".45" at 12dp; this relies
        // on the formatted value always ending in a separator and two digits.
        totalStyle.setSpan(new AbsoluteSizeSpan(Util.dip2px(12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字符前12
        totalStyle.setSpan(new AbsoluteSizeSpan(Util.dip2px(18)), 1, value.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//中间18
        totalStyle.setSpan(new AbsoluteSizeSpan(Util.dip2px(12)), value.length() - 3, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//后两位12
        totalStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.kk_ffb300)), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (orderInfo.orderState == 1) {
            totalLabel.setText(ResourceUtil.getString(R.string.kk_order_wait_paid));//待支付
        }else{
            totalLabel.setText(ResourceUtil.getString(R.string.kk_order_actually_paid));//实际支付
        }
        totalMoney.setText(totalStyle);
        // Shows the stored coupon amount when the order already has one; with no amount the row
        // keeps whatever visibility it had.
        if (orderInfo.couponAmount > 0) {
            couponMoneyRow.setVisibility(View.VISIBLE);
            couponMoneyValue.setText("-¥" + Util.formatMoney(orderInfo.couponAmount, true));
        }
    }

    /**
     * Rows are first shown by whether their timestamp is above 0, then the state switch hides rows
     * that do not fit that state; a state outside 1–8 keeps the timestamp result.
     */
    private void bindTimeInfo(OrderInfo orderInfo) {
        if (orderInfo == null) return;
        if (!TextUtils.isEmpty(orderNo)) {
            // Uses the order number from the intent, not the one inside orderInfo.
            orderNumView.setText(getString(R.string.kk_order_num, orderNo));
        } else {
            orderNumView.setText("");
        }
        orderTimeView.setText(getString(R.string.kk_order_time, Util.formatTime(orderInfo.addTime)));
        if (!TextUtils.isEmpty(orderInfo.paymentName)) {
            payMethodView.setText(ResourceUtil.getString(R.string.kk_order_pay_methed, new Object[]{orderInfo.paymentName}));
            payMethodView.setVisibility(View.VISIBLE);
        } else {
            payMethodView.setVisibility(View.GONE);
        }
        if (orderInfo.payTime > 0) {
            payTimeView.setText(ResourceUtil.getString(R.string.kk_order_pay_time, new Object[]{Util.formatTime(orderInfo.payTime)}));
            payTimeView.setVisibility(View.VISIBLE);
        } else {
            payTimeView.setVisibility(View.GONE);
        }
        if (orderInfo.sendTime > 0) {
            deliverTimeView.setText(ResourceUtil.getString(R.string.kk_order_deliver_time, new Object[]{Util.formatTime(orderInfo.sendTime)}));
            deliverTimeView.setVisibility(View.VISIBLE);
        } else {
            deliverTimeView.setVisibility(View.GONE);
        }
        if (orderInfo.receiveTime > 0) {
            completeTimeView.setText(ResourceUtil.getString(R.string.kk_order_complete_time, new Object[]{Util.formatTime(orderInfo.receiveTime)}));
            completeTimeView.setVisibility(View.VISIBLE);
        } else {
            completeTimeView.setVisibility(View.GONE);
        }
        switch (orderInfo.orderState) {
            case 2://待发货,
                deliverTimeView.setVisibility(View.GONE);
                completeTimeView.setVisibility(View.GONE);
                break;
            case 3://待收货
                completeTimeView.setVisibility(View.GONE);
                break;
            case 4://已收货可以显示
                break;
            case 5:
            case 6://待处理、已处理 不需要显示
                deliverTimeView.setVisibility(View.GONE);
                completeTimeView.setVisibility(View.GONE);
                break;
            // Unpaid, cancelled and closed orders show only the order number and time.
            case 1:
            case 7:
            case 8://已取消、交易关闭 不需要显示
                payMethodView.setVisibility(View.GONE);
                payTimeView.setVisibility(View.GONE);
                deliverTimeView.setVisibility(View.GONE);
                completeTimeView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sizes the view to the measured text width at its own text size: a width of 87.3 gives
     * Math.round(87.8) = 88 pixels; an empty string gives 0.
     */
    private void setReceiptNumber(String string) {
        if (string == null || paint == null || receiptNumView == null) return;
        paint.setTextSize(receiptNumView.getTextSize());
        float length = paint.measureText(string);
        receiptNumView.setWidth(Math.round(length + 0.5f));
        receiptNumView.setText(string);
    }

    /**
     * The layout shows only in viewType 2 for order type 4, but its texts are filled for order
     * type 4 in either view, from the first product.
     */
    private void bindDistributeInfo(OrderInfo orderInfo) {
        this.distributeInfoLayout.setVisibility(viewType == 2 && orderInfo.orderType == 4 ?
                View.VISIBLE : View.GONE);
        if (orderInfo.orderType == 4 && orderInfo.products != null && orderInfo.products.size() > 0) {
            ProductInfo productInfo = orderInfo.products.get(0);
            distributePaid.setText("¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100.0));
            // The rate is shown as stored, followed by a percent sign.
            distributeRate.setText(productInfo.distributorCommissionRate + "%");
            if (!TextUtils.isEmpty(orderInfo.sellerNickname)) {
                distributeUser.setText(orderInfo.sellerNickname);
            }
        }
    }

    /**
     * Sets the action bar per state; handleDoClick must agree with these labels because it picks
     * the action from the same state and viewType.
     */
    private void bindDoButtons(OrderInfo orderInfo) {
        if (orderInfo == null) return;
        switch (orderInfo.orderState) {
            case 2://待发货,
                if (viewType == 1) {
                    doLayout.setVisibility(View.VISIBLE);
                    doButton.setText(getString(R.string.kk_order_cancel));
                    doButton.setBackgroundResource(R.drawable.kk_white_selector);
                } else if (viewType == 2) {
                    // For order types 6 and 7 only the supplier gets the ship button, the same
                    // rule as the buyer contact row.
                    if (orderInfo != null && (orderInfo.orderType == 6 || orderInfo.orderType == 7) &&
                            getSupplierId(orderInfo) != CommonSetting.getInstance().getUserId()) {
                        doLayout.setVisibility(View.GONE);
                    } else {
                        doLayout.setVisibility(View.VISIBLE);
                        doButton.setText(getString(R.string.kk_shop));
                    }
                }
                break;
            case 1://待付款
                if (viewType == 1) {
                    doLayout.setVisibility(View.VISIBLE);
                    waitPaidRow.setVisibility(View.VISIBLE);
                    // Plain number without the currency sign; bindTotal overwrites it when a
                    // coupon is chosen.
                    waitPaidTotal.setText(String.format(Locale.US, "%.2f", orderInfo.waitPayMoney / 100.0));
                    doButton.setText(getString(R.string.kk_pay_now));
                    // Pay stays disabled until the order has a complete address.
                    updateDoButtonState(orderInfo.addrInfo);
                } else {
                    waitPaidRow.setVisibility(View.GONE);
                    doLayout.setVisibility(View.GONE);
                }
                break;
            case 3://待收货
                if (viewType == 1) {
                    doLayout.setVisibility(View.VISIBLE);
                    doButton.setText(getString(R.string.kk_order_confirm_receopt));
                } else {
                    doLayout.setVisibility(View.GONE);
                }
                break;
            case 4:
                doLayout.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                // Sets the label to the after-sales text; handleDoClick opens the refund screen
                // for these states.
                doButton.setVisibility(View.VISIBLE);
                doButton.setText(getString(R.string.kk_refund_after_sales));
                break;
            case 7:
                doLayout.setVisibility(View.GONE);
                break;
            default:
                // 8 and unknown states, shown closed by bindOrderStatus: no action
                doLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps the state to icon, text and the paid tip; states 7, 8 and any unknown state show the
     * same closed status.
     */
    protected void bindOrderStatus(OrderInfo orderInfo) {
        switch (orderInfo.orderState) {
            case 1://待付款
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_wait);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_wait_paid));
                paidTip.setVisibility(View.VISIBLE);
                break;

            case 2://待发货
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_wait);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_wait_delivered));
                paidTip.setVisibility(View.GONE);
                break;
            case 3://待收货
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_wait);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_wait_already_delivered));
                paidTip.setVisibility(View.GONE);
                break;

            case 4://已收货
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_finish);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_wait_confirm_receipt));
                paidTip.setVisibility(View.GONE);
                break;
            case 5:
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_close);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_wait_refund));
                paidTip.setVisibility(View.GONE);
                break;
            case 6:
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_close);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_refund_success));
                paidTip.setVisibility(View.GONE);
                break;
            case 7:
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_close);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_closed));
                paidTip.setVisibility(View.GONE);
                break;
            case 8:
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_close);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_closed));
                paidTip.setVisibility(View.GONE);
                break;
            default:
                statusIcon.setImageResource(R.drawable.kk_order_status_icon_close);
                statusText.setText(ResourceUtil.getString(R.string.kk_order_status_closed));
                paidTip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Protected so a subclass can pay differently; request code 44 makes onActivityResult return
     * the order to the caller.
     */
    protected void startPay(String orderNo, long totalValue) {
        MeshowUtil.startOrderPay(this, orderNo, totalValue, 44);
    }

    /**
     * Sends the coupon code for this order; on success it queues a reload and starts payment, and
     * on failure nothing happens, so the user can tap pay again.
     */
    private void applyCoupon(CouponInfo info, String orderNo) {
        HttpTaskManager.getInstance().addTask(new UpdateOrderCouponReq(info.couponCode, orderNo, parser -> {
            if (parser.isSuccess()) {
                loadOrderDetail();
                // startPay is called right after the reload is queued, so it uses the waitPayMoney
                // held now and takes the coupon off by hand, capped at the goods money as in
                // bindTotal.
                startPay(orderInfo.orderNo, orderInfo.waitPayMoney - (orderInfo.orderMoney >= info.couponAmount ? info.couponAmount : orderInfo.orderMoney));
            }
        }));
    }

    /**
     * Prefers the order's supplierId, then falls back to the first product's: order 0 with product
     * 9 gives 9; a null order, no products or a null first product give 0.
     */
    private long getSupplierId(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return 0;
        }
        if (orderInfo.supplierId > 0) {
            return orderInfo.supplierId;
        }
        if (orderInfo.products == null || orderInfo.products.size() == 0) {
            return 0;
        }
        ProductInfo productInfo = orderInfo.products.get(0);
        if (productInfo == null) {
            return 0;
        }
        return productInfo.supplierId;
    }

    /**
     * Stores the usable count for the popup, shows the coupon row and writes the same red or grey
     * label the popup callback uses for no selection.
     */
    private void loadCouponCount() {
        HttpTaskManager.getInstance().addTask(new GetOrderCouponUsableByOrderReq(this, orderNo, parser -> {
            if (parser.isSuccess()) {
                usableCouponCount = parser.getValue();
                if (couponMoney != null) {
                    couponRow.setVisibility(View.VISIBLE);
                    couponMoney.setText(usableCouponCount > 0 ? ResourceUtil.getString(R.string.kk_order_confirm_coupon_count, new Object[]{usableCouponCount}) : ResourceUtil.getString(R.string.kk_order_confirm_coupon_no_useable));
                    couponMoney.setTextColor(Util.getColor(usableCouponCount > 0 ? R.color.kk_fc3725 : R.color.kk_999999));
                }
            }
        }));
    }

    /**
     * Both orderNo and the address must be present; the address id is sent, and only a successful
     * reply updates orderInfo and the address views.
     */
    protected void sendAddressToOrder(final AddressInfoBean addressInfoBean) {
        if (!TextUtils.isEmpty(orderNo) && addressInfoBean != null) {
            HttpTaskManager.getInstance().addTask(new ApplySendOrderReq(this, orderNo, addressInfoBean.getAddressId(), parser -> {
                if (parser.isSuccess()) {
                    if (orderInfo != null)
                        orderInfo.addrInfo = addressInfoBean;
                    bindAddress(addressInfoBean);
                }
            }));
        }
    }

    /**
     * Complete means a positive address id plus non-empty consignee name, mobile and detail
     * address.
     */
    protected boolean isAddressComplete(AddressInfoBean addrInfo) {
        if (addrInfo == null || addrInfo.getAddressId() <= 0 ||
                TextUtils.isEmpty(addrInfo.getConsigneeName()) ||
                TextUtils.isEmpty(addrInfo.getConsigneeMobile()) ||
                TextUtils.isEmpty(addrInfo.getDetailAddress())) {
            return false;
        }
        return true;
    }

    /**
     * First resets to a visible but locked address block with the change and choose rows hidden,
     * then only an unpaid order (state 1) can unlock or replace it; other states keep that
     * read-only default.
     */
    protected void bindAddress(AddressInfoBean addressInfo) {
        addressLayout.setEnabled(false);
        addressLayout.setVisibility(View.VISIBLE);
        addressChangeLayout.setVisibility(View.GONE);
        chooseAddressRow.setVisibility(View.GONE);
        // A null address keeps the texts already shown.
        if (addressInfo != null) {
            if (!TextUtils.isEmpty(addressInfo.getConsigneeName())) {
                receiptNameView.setText(addressInfo.getConsigneeName());
            } else {
                receiptNameView.setText("");
            }

            if (!TextUtils.isEmpty(addressInfo.getConsigneeMobile())) {
                setReceiptNumber(addressInfo.getConsigneeMobile());
            } else {
                setReceiptNumber("");
            }

            if (!TextUtils.isEmpty(addressInfo.getDetailAddress())) {
                addressView.setText(addressInfo.getDetailAddress());
            } else {
                addressView.setText("");
            }
        }

        // Reads the orderInfo field, so the order must be loaded before this runs.
        if (orderInfo.orderState == 1) {
            if (viewType == 1) {
                // With a complete address, order type 2 stays locked and every other type shows
                // the change row and makes the block tappable.
                if (isAddressComplete(addressInfo)) {
                    addressLayout.setVisibility(View.VISIBLE);
                    if (orderInfo.orderType == 1 || orderInfo.orderType == 3) {
                        addressChangeLayout.setVisibility(View.VISIBLE);
                        addressLayout.setEnabled(true);
                    } else if (orderInfo.orderType == 2) {
                        addressChangeLayout.setVisibility(View.GONE);
                        addressLayout.setEnabled(false);
                    } else {
                        addressChangeLayout.setVisibility(View.VISIBLE);
                        addressLayout.setEnabled(true);
                    }
                } else {
                    // Without a complete address the block is hidden and the choose row takes its
                    // place, except for order type 2, which gets neither.
                    addressLayout.setVisibility(View.GONE);
                    if (orderInfo.orderType == 1 || orderInfo.orderType == 3) {
                        chooseAddressRow.setVisibility(View.VISIBLE);
                    } else if (orderInfo.orderType == 2) {
                        chooseAddressRow.setVisibility(View.GONE);
                    } else {
                        chooseAddressRow.setVisibility(View.VISIBLE);
                    }
                }
                //地址修改或发生变化时刷新发货按钮状态
                updateDoButtonState(addressInfo);
            } else if (viewType == 2) {
                // Viewtype 2 sees the address only when it is complete and cannot change it.
                addressLayout.setVisibility(isAddressComplete(addressInfo) ? View.VISIBLE : View.GONE);
            }
        }
        // Runs after the change row visibility is settled, since that decides whether the copy
        // button shows.
        refreshReceiptCopyVisibility();
    }

    protected void bindExpressInfo(OrderInfo orderInfo) {
        if (orderInfo == null) return;
        // A null expressInfo keeps the old texts and makes the progress button do nothing.
        expressInfo = orderInfo.expressInfo;
        if (expressInfo != null) {
            if (!TextUtils.isEmpty(expressInfo.waybillNumber)) {
                trackingNumberView.setText(expressInfo.waybillNumber);
            } else {
                trackingNumberView.setText("");
            }
            if (!TextUtils.isEmpty(expressInfo.courierCompany)) {
                expressCompanyView.setText(expressInfo.courierCompany);
            } else {
                expressCompanyView.setText("");
            }
        }
        if (orderInfo.orderState == 3 ||
                orderInfo.orderState == 4) {
            expressInfoRow.setVisibility(View.VISIBLE);
        } else {
            expressInfoRow.setVisibility(View.GONE);
        }
        // Always shown; the copy does nothing when both express fields are empty.
        expressCopyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same completeness test as the address block, so pay becomes possible only once a full
     * address is set.
     */
    protected void updateDoButtonState(AddressInfoBean addrInfo) {
        if (isAddressComplete(addrInfo)) {
            doButton.setEnabled(true);
        } else {
            doButton.setEnabled(false);
        }
    }

    /**
     * Label before the total money; set in initViews and texted in bindPriceInfo.
     */
    protected TextView totalLabel;

    /**
     * Shows only the first product; an empty list or null first product leaves the views
     * unchanged.
     */
    private void bindProducts(ArrayList<ProductInfo> productInfos) {
        if (productInfos != null && productInfos.size() > 0) {
            ProductInfo productInfo = productInfos.get(0);
            if (productInfo != null) {
                // The default image stays as background, with Glide loading the product URL on top
                // with the same placeholder.
                productImage.setBackgroundResource(R.drawable.kk_product_default);
                if (!TextUtils.isEmpty(productInfo.productUrl)) {
                    Glide.with(this)
                            .load(productInfo.productUrl)
                            .asBitmap()
                            .placeholder(R.drawable.kk_product_default)
                            .into(productImage);
                }
                if (!TextUtils.isEmpty(productInfo.productName)) {
                    productName.setText(productInfo.productName);
                } else {
                    productName.setText("");
                }
                productMoney.setText("¥" + String.format("%.2f", productInfo.productPrice / 100.0));
                productCount.setText("x" + productInfo.productCount);
                // The seven-day return tag shows only when supportReturn is exactly 1.
                sevenDayReturnView.setVisibility(productInfo.supportReturn == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Total is goods plus freight minus the coupon, capped at the goods money: goods 5000, freight
     * 1000 and coupon 8000 give 5000 + 1000 − 5000 = 1000, shown as "¥10.00".
     */
    private void bindTotal(long orderMoney, long expressMoney, long couponAmount) {
        long total = orderMoney + expressMoney - (orderMoney >= couponAmount ? couponAmount : orderMoney);
        // Keeps the shown total from going below zero.
        if (total < 0)
            total = 0;
        String value = "¥" + String.format("%.2f", (double) total / 100);
        SpannableStringBuilder priceStyle = new SpannableStringBuilder(value);
        // Same three-size styling as bindPriceInfo: for "¥10.00" the "¥" is 12dp, "10" 18dp and
        // ".00" 12dp.
        priceStyle.setSpan(new AbsoluteSizeSpan(Util.dip2px(12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字符前12
        priceStyle.setSpan(new AbsoluteSizeSpan(Util.dip2px(18)), 1, value.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//中间18
        priceStyle.setSpan(new AbsoluteSizeSpan(Util.dip2px(12)), value.length() - 3, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//后两位12
        priceStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.kk_ffb300)), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMoney.setText(priceStyle);
        // The wait-paid row shows the same total without the currency sign.
        waitPaidTotal.setText(String.format("%.2f", (double) total / 100));
    }
}
