/*
 * Shows a single-product order passed in through the intent, lets the user pick a delivery address
 * and a coupon, then submits the order and hands off to payment. onCreate reads the order and the
 * pick-up flag, finds the views, fills them from orderInfo, then fetches the saved address;
 * showProductInfo also starts a fetch of the usable coupon count. The coupon callback, updateTotal
 * and the submit callback all read orderInfo, selectedCoupon and pickUpMode, so the shown total
 * and the amount sent to payment follow the same rule. The address list returns under request code
 * 100 and payment under 101; after a successful payment the screen finishes with RESULT_OK.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Intent;
import android.graphics.Paint;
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
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserAddressInfoReq;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.address.AddressListActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.ProductOrderCouponPop;
import com.galmeto.meshow.room.sns.req.GetOrderCouponUserUsableCountReq;
import com.galmeto.meshow.room.sns.req.SubmitOrderReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.CouponInfo;

import java.util.ArrayList;
import java.util.Locale;

public class OrderConfirmActivity extends BaseActivity {

    /**
     * Address used for submission. It is set by the saved-address fetch or by the address list
     * result and may be null, which makes doCommitOrder stop with a toast.
     */
    protected AddressInfoBean addressInfo;

    //提货模式
    private boolean pickUpMode;

    /**
     * Receives the coupon popup's result. A non-null coupon shows its amount, reveals the discount
     * row and recomputes the total; null restores the usable-count text and hides the discount
     * row. In both cases the popup is closed afterwards.
     */
    private ProductOrderCouponPop.ProductOrderCouponCallback couponCallback = new ProductOrderCouponPop.ProductOrderCouponCallback() {
        @Override
        public void onClose() {
            dismissPoper();
        }

        @Override
        public void onCouponSelected(CouponInfo couponInfo) {
            selectedCoupon = couponInfo;
            if (selectedCoupon != null) {
                if (orderCouponMoneyTv != null) {
                    orderCouponMoneyTv.setTextColor(Util.getColor(R.color.kk_4c4c4c));
                    orderCouponMoneyTv.setText(Html.fromHtml(ResourceUtil.getString(R.string.kk_order_coupon_money_label, Util.formatMoney(selectedCoupon.couponAmount, true))));
                }
                if (couponMoneyRl != null) {
                    couponMoneyRl.setVisibility(View.VISIBLE);
                }
                if (couponMoneyTv != null && orderInfo != null) {
                    // The discount shown is capped at the goods amount, e.g. orderMoney 3000 with
                    // couponAmount 5000 shows 3000, matching the cap applied in updateTotal.
                    long discountMoney = orderInfo.orderMoney >= selectedCoupon.couponAmount ? selectedCoupon.couponAmount : orderInfo.orderMoney;
                    couponMoneyTv.setText("-¥" + Util.formatMoney(discountMoney, true));
                }
                if (orderInfo != null) {
                    // Passes the full coupon amount; updateTotal applies the same cap, so the
                    // express fee is never discounted.
                    updateTotal(orderInfo.orderMoney, orderInfo.expressMoney, selectedCoupon.couponAmount);
                }
            } else {
                if (orderCouponMoneyTv != null) {
                    // With no coupon chosen, the row falls back to the count from
                    // loadUsableCouponCount: red count text when above 0, grey "none usable" text
                    // otherwise.
                    orderCouponMoneyTv.setText(usableCouponCount > 0 ? ResourceUtil.getString(R.string.kk_order_confirm_coupon_count, usableCouponCount) :
                            ResourceUtil.getString(R.string.kk_order_confirm_coupon_no_useable));
                    orderCouponMoneyTv.setTextColor(Util.getColor(usableCouponCount > 0 ? R.color.kk_fc3725 : R.color.kk_999999));
                }
                if (couponMoneyRl != null) {
                    couponMoneyRl.setVisibility(View.GONE);
                }

                if (orderInfo != null) {
                    updateTotal(orderInfo.orderMoney, orderInfo.expressMoney, 0);
                }
            }

            dismissPoper();
        }
    };
    /**
     * Anchored on the root view in initViews; hosts the coupon popup at the bottom of the screen.
     */
    private RoomPoper poper;
    /**
     * Created on first use and reused; showCouponPop refreshes its product, count, seller and
     * usable count before each show.
     */
    private ProductOrderCouponPop couponPop;
    protected TextView storeNameTv;
    private ImageView productHeadIv;
    private TextView productNameTv;
    private TextView productMoneyTv;
    private TextView productNumTv;
    private View product7ReturnTv;

    protected LinearLayout addressLl;
    protected TextView receiptNameTv;
    protected TextView receiptNumTv;
    protected TextView addressTv;
    protected TextView productsMoneyTv;
    protected TextView transportMoneyTv;
    protected TextView orderTotalLabelTv;
    protected TextView orderTotalTv;
    protected View orderCouponRl;
    protected TextView orderCouponMoneyTv;

    protected View couponMoneyRl;
    protected TextView couponMoneyTv;

    protected View orderDoLl;
    protected View orderDoWaitPaidTotalRl;
    protected TextView orderDoWaitPaidTotalTv;
    protected TextView doBtn;

    private RelativeLayout productMoneyRl;
    protected RelativeLayout chooseAddressRl;
    private LinearLayout productAllMoneyLl;


    /**
     * Stays 0 until loadUsableCouponCount succeeds, so the coupon row shows the "none usable" text
     * until then.
     */
    private int usableCouponCount = 0;

    /**
     * Set from the first product in showProductInfo; it stays 0 when there is no product, which
     * keeps showCouponPop from opening.
     */
    private long selectedProductId;
    private int selectedProductCount;
    /**
     * Null means no coupon. The submit callback reads it both for the coupon code and for the
     * amount handed to payment.
     */
    private CouponInfo selectedCoupon;

    /**
     * Read from the serialized "orderInfo" extra; every display and submit step depends on it.
     */
    protected OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getIntent()) {
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            pickUpMode = getIntent().getBooleanExtra("canPickUp",false);
        }
        // Finishing before setContentView leaves all view fields null, so the early return is
        // needed to keep initViews and refreshViews from running.
        if (orderInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.kk_meshow_order_confirm_activity);
        Intent intent = getIntent();
        // pickUpMode must already be read here because initViews uses it for the title, button
        // text and hidden rows, and refreshViews needs the views initViews finds.
        initViews();
        refreshViews();

        // Runs after the views exist so the response can fill the address rows.
        loadAddress();
    }

    private void loadAddress() {
        // Only a successful response with a non-null address changes anything; otherwise the
        // button state set by showBottomBar from orderInfo.addrInfo stays.
        HttpTaskManager.getInstance().addTask(
                new GetUserAddressInfoReq(this, new IHttpCallback<ObjectValueParser<AddressInfoBean>>() {
                    @Override
                    public void onResponse(ObjectValueParser<AddressInfoBean> p) throws Exception {
                        if (p.isSuccess() && p.getValue() != null) {
                            //找到地址
                            addressInfo = p.getValue();
                            showAddressInfo(p.getValue());
                            updateSubmitButton(p.getValue());
                        }
                    }
                })
        );
    }

    /**
     * Enabled only when isAddressComplete holds; doCommitOrder separately checks that addressInfo
     * is not null.
     */
    protected void updateSubmitButton(AddressInfoBean addr) {
        if (isAddressComplete(addr)) {
            doBtn.setEnabled(true);
        } else {
            doBtn.setEnabled(false);
        }
    }

    private void dismissPoper() {
        if (poper != null && poper.isShowing()) {
            poper.dismiss();
        }
    }

    /**
     * Order matters: showProductInfo sets selectedProductId and starts the coupon count fetch,
     * showPrices shows totals without a coupon, and showBottomBar sets the button from the order's
     * own address.
     */
    private void refreshViews() {
        if(orderInfo == null){
            return;
        }

        // When the seller nickname is empty the layout's default text stays.
        if (!TextUtils.isEmpty(orderInfo.sellerNickname)) {
            storeNameTv.setText(orderInfo.sellerNickname);
        }
        showProductInfo(orderInfo.products);
        showPrices(orderInfo);
        showBottomBar(orderInfo);
    }

    private void showCouponPop() {
        // Opens only once a product id has been set; a popup already showing is dismissed before
        // the coupon popup replaces it.
        if (poper != null && selectedProductId > 0 && orderInfo != null) {
            if (poper.isShowing()) {
                poper.dismiss();
            }
            if (couponPop == null) {
                couponPop = new ProductOrderCouponPop(this, 10, couponCallback);
            }
            couponPop.setProductId(selectedProductId);
            couponPop.setProductCount(selectedProductCount);
            couponPop.setSellerId(orderInfo.sellerId);
            couponPop.setUsableCouponCount(usableCouponCount);
            poper.setRoomPopable(couponPop);
            poper.show(Gravity.BOTTOM);
            MeshowUtilActionEvent.sendClickEvent("664", "66401");
        }
    }


    /**
     * Builds one PhotoImage per non-null product and opens the viewer at the first image; nothing
     * opens when the list is null, empty or all null.
     */
    private void showProductImages() {
        if (orderInfo == null) {
            return;
        }
        ArrayList<ProductInfo> pl = orderInfo.products;
        if (pl != null && pl.size() > 0) {
            try {
                ArrayList<PhotoImage> tmpImageList = new ArrayList<PhotoImage>();
                for (ProductInfo p : pl) {
                    if (p != null) {
                        tmpImageList.add(new PhotoImage(p.productUrl, p.productUrl_big, 0, 0));
                    }
                }
                if (tmpImageList.size() > 0) {
                    // The viewer is looked up by class name at runtime, so a missing class only
                    // prints the stack trace and no viewer opens.
                    Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer"));
                    intent.putExtra("dynamic_img", tmpImageList);
                    intent.putExtra("viewStart", 0);
                    startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {


        // The popup host needs the root view, so it is created before any click handler can call
        // showCouponPop.
        poper = new RoomPoper(findViewById(R.id.order_confirm_root));
        ImageView backIv = (ImageView) findViewById(R.id.left_bt);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.kk_title_text);

        if (pickUpMode){
            titleTv.setText(getString(R.string.kk_pick_up_confirmation));
        }else {
            titleTv.setText(getString(R.string.kk_confirm_order));
        }

        storeNameTv = (TextView) findViewById(R.id.order_store_tv);
        productHeadIv = (ImageView) findViewById(R.id.products_head);
        productHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductImages();
            }
        });

        productNameTv = (TextView) findViewById(R.id.products_name);
        productMoneyTv = (TextView) findViewById(R.id.products_money);
        productNumTv = (TextView) findViewById(R.id.products_num);
        product7ReturnTv = findViewById(R.id.product_7_return_tv);
        addressLl = (LinearLayout) findViewById(R.id.address_ll);
        // Both the filled address block and the choose-address row open the list; showAddressInfo
        // shows only one of them at a time.
        addressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressList();
            }
        });

        receiptNameTv = (TextView) findViewById(R.id.receipt_name_tv);
        receiptNumTv = (TextView) findViewById(R.id.receipt_num_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        chooseAddressRl = (RelativeLayout) findViewById(R.id.choose_address_rl);

        chooseAddressRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressList();
            }
        });
        productsMoneyTv = (TextView) findViewById(R.id.products_money_tv);
        transportMoneyTv = (TextView) findViewById(R.id.transport_money_tv);
        orderTotalLabelTv = (TextView) findViewById(R.id.order_total_label_tv);
        orderTotalTv = (TextView) findViewById(R.id.order_total_tv);
        orderCouponRl = findViewById(R.id.order_coupon_rl);

        productAllMoneyLl = (LinearLayout) findViewById(R.id.product_all_money_ll);
        productMoneyRl = (RelativeLayout) findViewById(R.id.product_money_rl);

        // In pick-up mode the coupon row is hidden, so showCouponPop cannot be reached, and the
        // totals row gets a fixed 44dp height.
        if (pickUpMode){
            orderCouponRl.setVisibility(View.GONE);
            productMoneyRl.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) productAllMoneyLl.getLayoutParams();
            layoutParams.height = Util.dip2px(44.0F);
            productAllMoneyLl.setLayoutParams(layoutParams);
        }

        orderCouponMoneyTv = (TextView) findViewById(R.id.order_coupon_money);
        orderCouponRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponPop();
            }
        });
        couponMoneyRl = findViewById(R.id.coupon_money_rl);
        couponMoneyTv = (TextView) findViewById(R.id.coupon_money_tv);
        orderDoLl = findViewById(R.id.order_do_ll);
        orderDoWaitPaidTotalRl = findViewById(R.id.order_do_wait_paid_total_rl);
        orderDoWaitPaidTotalTv = (TextView) findViewById(R.id.order_do_wait_paid_total_tv);

        doBtn = (TextView)findViewById(R.id.do_btn);

        if (pickUpMode){
            doBtn.setText(getString(R.string.kk_sure_pick_up));
        }

        orderTotalLabelTv.setText(ResourceUtil.getString(R.string.kk_confirm_order_tatal));

        // The button is enabled or disabled by updateSubmitButton; doCommitOrder repeats its own
        // checks before sending anything.
        doBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCommitOrder();
            }
        });



        Paint paint = new Paint();
    }

    /**
     * Request 100 comes from openAddressList and 101 from payOrder; results other than RESULT_OK
     * leave the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setAddressInfo((AddressInfoBean) data.getSerializableExtra("address"));
                } else {
                    // An OK result without data clears the address, which hides the address block
                    // and disables the submit button.
                    setAddressInfo(null);
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // A successful payment closes this screen with RESULT_OK so the caller can react;
                // in pick-up mode a success toast is shown first.
                if (pickUpMode) {
                    Util.showToast(getString(R.string.kk_pick_up_sucess));
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 下单-》选地址
     */
    private void openAddressList() {
        // The current address is passed along so the list can start from it, with the "select_a"
        // flag set to true; request code 100 routes the result back to onActivityResult.
        if (orderInfo == null)
            return;
        Intent newIntent = new Intent(this, AddressListActivity.class);
        if (addressInfo != null) {
            newIntent.putExtra("address", addressInfo);
        }

        newIntent.putExtra("select_a", true);
        startActivityForResult(newIntent, 100);
        MeshowUtilActionEvent.sendClickEvent("664", "66402");
    }

    /**
     * Keeps addressInfo and the display in step; showAddressInfo also recomputes the submit button
     * state.
     */
    protected void setAddressInfo(AddressInfoBean addr) {
        addressInfo = addr;
        showAddressInfo(addr);
    }

    /**
     * Only the first product is shown. Its image is the first banner URL, with the default
     * drawable as placeholder or fallback when there is none.
     */
    private void showProductInfo(ArrayList<ProductInfo> pl) {
        if (pl != null && pl.size() > 0) {
            ProductInfo product = pl.get(0);
            if (product != null ) {
                String productImgUrl = "";
                if (product.productBannerUrls != null && product.productBannerUrls.size() > 0){
                    productImgUrl = product.productBannerUrls.get(0).productUrl;
                }

                if (!TextUtils.isEmpty(productImgUrl)) {
                    Glide.with(this).load(productImgUrl).asBitmap().placeholder(R.drawable.kk_product_default).into(productHeadIv);
                } else {
                    productHeadIv.setImageResource(R.drawable.kk_product_default);
                }

                if (!TextUtils.isEmpty(product.productName)) {
                    productNameTv.setText(product.productName);
                } else {
                    productNameTv.setText("");
                }

                if (product.supportReturn ==1){
                    product7ReturnTv.setVisibility(View.VISIBLE);
                }else {
                    product7ReturnTv.setVisibility(View.GONE);
                }

                // Pick-up mode always shows productPrice; otherwise discountPrice is used whenever
                // it is above -1, so 0 counts as a discount price. Example: discountPrice 1990
                // shows "¥19.90".
                if (pickUpMode){ //自提显示原价
                    productMoneyTv.setText("¥" + String.format("%.2f", product.productPrice / 100.0));
                }else {
                    if (product.discountPrice > -1) {
                        productMoneyTv.setText("¥" + String.format("%.2f", product.discountPrice / 100.0));
                    } else {
                        productMoneyTv.setText("¥" + String.format("%.2f", product.productPrice / 100.0));
                    }
                }

                productNumTv.setText("x" + product.productCount);
                // The id and count are stored for the coupon popup and used right away to fetch
                // how many coupons apply to this product and seller.
                selectedProductId = product.productId;
                selectedProductCount = product.productCount;
                if (orderInfo != null) {
                    loadUsableCouponCount(selectedProductId, selectedProductCount, orderInfo.sellerId);
                }
            }
        }
    }


    /**
     * The block starts disabled. A complete address shows it enabled and hides the choose row; an
     * incomplete or null one hides it and shows the choose row. A null address skips the text
     * updates.
     */
    protected void showAddressInfo(AddressInfoBean addr) {
        addressLl.setEnabled(false);
        addressLl.setVisibility(View.VISIBLE);
        if (addr != null) {
            if (!TextUtils.isEmpty(addr.getConsigneeName())) {
                receiptNameTv.setText(addr.getConsigneeName());
            } else {
                receiptNameTv.setText("");
            }
            if (!TextUtils.isEmpty(addr.getConsigneeMobile())) {
                receiptNumTv.setText(addr.getConsigneeMobile());
            } else {
                receiptNumTv.setText("");
            }
            showAddressText(addr.getProvince(), addr.getCity(), addr.getDistrict(), addr.getDetailAddress());

        }
        if(isAddressComplete(addr)){
            addressLl.setVisibility(View.VISIBLE);
            addressLl.setEnabled(true);
            chooseAddressRl.setVisibility(View.GONE);
        }else {
            addressLl.setVisibility(View.GONE);
            chooseAddressRl.setVisibility(View.VISIBLE);
        }

        updateSubmitButton(addr);
    }

    /**
     * Joins the parts with no separator, with null parts treated as empty.
     */
    private void showAddressText(String province, String city, String district, String detailAddress) {
        StringBuilder addressBuffer = new StringBuilder();
        addressBuffer.append(province == null ? "" : province);
        addressBuffer.append(city == null ? "" : city);
        addressBuffer.append(district == null ? "" : district);
        addressBuffer.append(detailAddress == null ? "" : detailAddress);
        addressTv.setText(addressBuffer.toString());
    }

    /**
     * Amounts are in hundredths: orderMoney 12345 shows "¥123.45". The first total is computed
     * with no coupon.
     */
    private void showPrices(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        productsMoneyTv.setText("¥" + String.format(Locale.US, "%.2f", orderInfo.orderMoney / 100.0));
        transportMoneyTv.setText("¥" + String.format("%.2f", orderInfo.expressMoney / 100.0));
        updateTotal(orderInfo.orderMoney, orderInfo.expressMoney, 0);
    }

    /**
     * The coupon is capped at the goods amount, so only goods are discounted. Example: order 3000,
     * express 500, coupon 5000 gives 3000 + 500 - 3000 = 500, shown as "¥5.00". Pick-up mode then
     * replaces the result with the express fee alone.
     */
    private void updateTotal(long orderMoney, long expressMoney, long couponMoney) {
        long finalMoney = orderMoney + expressMoney - (orderMoney < couponMoney ? orderMoney : couponMoney);
        if (finalMoney < 0) {
            finalMoney = 0;
        }

        if (pickUpMode){
            finalMoney = expressMoney;
        }

        // Locale.US keeps '.' as the decimal mark, so the last three characters are always the dot
        // and two digits.
        String rs = "¥" + String.format(Locale.US, "%.2f", finalMoney / 100.0);
        SpannableStringBuilder ssb = new SpannableStringBuilder(rs);
        // For "¥35.00" (length 6), the spans cover "¥" [0,1) at 12dp, "35" [1,3) at 18dp and ".00"
        // [3,6) at 12dp, with one color over the whole text.
        ssb.setSpan(new AbsoluteSizeSpan(Util.dip2px(12.0F)), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(Util.dip2px(18.0F)), 1, rs.length() - 3,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(Util.dip2px(12.0F)), rs.length() - 3, rs.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.kk_ffb300)),
                0, rs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderTotalTv.setText(ssb);

        // The bottom bar shows the same amount without the currency symbol.
        orderDoWaitPaidTotalTv.setText(String.format(Locale.US,"%.2f",finalMoney / 100.0));
    }

    private void showBottomBar(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        orderDoLl.setVisibility(View.VISIBLE);
        orderDoWaitPaidTotalRl.setVisibility(View.VISIBLE);
        // The button's first state comes from the address inside the order; loadAddress may later
        // replace it.
        updateSubmitButton(orderInfo.addrInfo);
    }

    /**
     * On success it stores the count and updates the coupon row text and color; a failed response
     * changes nothing.
     */
    private void loadUsableCouponCount(long productId, int productCount, long publisherId) {
        HttpTaskManager.getInstance().addTask(
                new GetOrderCouponUserUsableCountReq(this, productId, productCount, publisherId, new IHttpCallback<SingleValueParser<Integer>>() {
                    @Override
                    public void onResponse(SingleValueParser<Integer> p) throws Exception {
                        if (p.isSuccess()) {
                            usableCouponCount = p.getValue();
                            if (orderCouponMoneyTv != null) {
                                orderCouponMoneyTv.setText(usableCouponCount > 0 ? ResourceUtil.getString(R.string.kk_order_confirm_coupon_count, usableCouponCount) :
                                        ResourceUtil.getString(R.string.kk_order_confirm_coupon_no_useable));
                                orderCouponMoneyTv.setTextColor(Util.getColor(usableCouponCount > 0 ? R.color.kk_fc3725 : R.color.kk_999999));
                            }
                        }
                    }
                })
        );
    }

    /**
     * 点击了下单
     */
    private void doCommitOrder() {
        // Checks run in a fixed order (order, address, network, visitor, product) and each failure
        // returns before any request is sent.
        Log.info(TAG, "doCommitOrder  orderInfo = " + orderInfo + " addressinfo = " + addressInfo);
        if (orderInfo == null) {
            return;
        }


        // Only null is checked here; completeness is enforced by the button being disabled.
        if (addressInfo == null) {
            Util.showToast(R.string.kk_please_in_complete_address);
            return;
        }

        if (!Util.isNetworkAvailable()) {
            Util.showToast(ResourceUtil.getString(R.string.kk_home_error_no_network));
            return;
        }
        if (CommonSetting.getInstance().isVisitor()) {
            Util.showToast(ResourceUtil.getString(R.string.login_dialog_hint));
            return;
        }
        // The defaults -1 and 0 make the check below stop submission when the order has no
        // products.
        long productId = -1;
        int productCount = 0;
        if (orderInfo.products != null && orderInfo.products.size() > 0) {
            productId = orderInfo.products.get(0).productId;
            productCount = orderInfo.products.get(0).productCount;
        }
        Log.info(TAG, "doCommitOrder  productId = " + productId + " count = " + productCount);
        if (productId < 0 || productCount <= 0) {
            return;
        }
        MeshowUtilActionEvent.sendClickEvent("664", "66403");

        // Null is sent when no coupon is chosen or the chosen coupon has an empty code.
        String couponCode = null;
        if (selectedCoupon != null && !TextUtils.isEmpty(selectedCoupon.couponCode)) {
            couponCode = selectedCoupon.couponCode;
        }
        SubmitOrderReq submitReq = new SubmitOrderReq(this, orderInfo.sellerId, productId, productCount, addressInfo.getAddressId(), couponCode, new IHttpCallback<SingleValueParser<String>>() {
            @Override
            public void onResponse(SingleValueParser<String> p) throws Exception {
                Log.info(TAG, "doCommitOrder  onResponse p.isSuccess() = " + p.isSuccess());
                if (!p.isSuccess()) {
                    // the server's refusal (a sold-out good) is told
                    Util.showToast(ErrorCode.getErrorMessage(p.getErrorCode()));
                }
                // On success the returned string is the payment info. The amount follows
                // updateTotal: order 3000, coupon 1000, express 500 gives 2000 + 500 = 2500, while
                // pick-up mode pays only the express fee. An empty payment info starts no payment.
                if (p.isSuccess()) {
                    String infoPayInfo = p.getValue();
                    long couponMoney = selectedCoupon != null ? selectedCoupon.couponAmount : 0;
                    if (!TextUtils.isEmpty(infoPayInfo)) {
                        long realMoney = orderInfo.orderMoney - couponMoney >= 0 ? orderInfo.orderMoney - couponMoney : 0;
                        payOrder(infoPayInfo, pickUpMode ? orderInfo.expressMoney : (realMoney + orderInfo.expressMoney));
                    }
                }
            }
        });
        HttpTaskManager.getInstance().addTask(submitReq);
    }

    /**
     * Request code 101 routes the payment result to onActivityResult.
     */
    protected void payOrder(String payInfo, long money) {
        MeshowUtil.startPayForResult(this, payInfo, money, 101);
    }

    /**
     * 是不是还地址信息齐了
     */
    protected boolean isAddressComplete(AddressInfoBean addr) {
        // Requires an id above 0, a consignee name, a mobile number and a detail address;
        // province, city and district are not checked.
        return addr != null && addr.getAddressId() > 0L && !TextUtils.isEmpty(addr.getConsigneeName()) &&
                !TextUtils.isEmpty(addr.getConsigneeMobile()) && !TextUtils.isEmpty(addr.getDetailAddress());
    }
}
