package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderCouponListReq;
import com.galmeto.meshow.struct.CouponInfo;

import java.util.ArrayList;

/**
 * Lists the coupons usable on an order so that the buyer picks one, or none. Type 10 is a new
 * order (coupons of its product and seller), type 11 an unpaid order (coupons of its number).
 */
public class ProductOrderCouponPop implements RoomPopable {

    public interface ProductOrderCouponCallback {
        void onClose();

        void onCouponSelected(CouponInfo couponInfo);
    }

    private static final int TYPE_ORDER = 11;

    private final Context context;
    private final int type;
    private final ProductOrderCouponCallback callback;
    private LinearLayout rootView;
    private TextView titleText;
    private LinearLayout couponList;
    private long productId;
    private int productCount;
    private long sellerId;
    private int usableCouponCount;
    private String orderNo;

    public ProductOrderCouponPop(Context context, int type, ProductOrderCouponCallback callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public void setUsableCouponCount(int usableCouponCount) {
        this.usableCouponCount = usableCouponCount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /** Built on first use; every call loads the coupons for the current order again. */
    @Override
    public View getView() {
        if (rootView == null) {
            rootView = PopPanel.create(context);
            titleText = new TextView(context);
            rootView.addView(titleText);
            couponList = new LinearLayout(context);
            couponList.setOrientation(LinearLayout.VERTICAL);
            rootView.addView(couponList);
            rootView.addView(row(ResourceUtil.getString(R.string.kk_order_coupon_none), v -> callback.onCouponSelected(null)));
            rootView.addView(row(ResourceUtil.getString(R.string.kk_cancel), v -> callback.onClose()));
        }
        titleText.setText(usableCouponCount > 0 ? ResourceUtil.getString(R.string.kk_order_confirm_coupon_count, usableCouponCount)
                : ResourceUtil.getString(R.string.kk_order_confirm_coupon_no_useable));
        couponList.removeAllViews();
        HttpTaskManager.getInstance().addTask(new GetOrderCouponListReq(context, type == TYPE_ORDER ? orderNo : null,
                productId, productCount, sellerId, parser -> {
            ArrayList<CouponInfo> coupons = parser.getValue();
            if (parser.isSuccess() && coupons != null) {
                couponList.removeAllViews();
                for (CouponInfo coupon : coupons) {
                    couponList.addView(row("¥" + Util.formatMoney(coupon.couponAmount, true), v -> callback.onCouponSelected(coupon)));
                }
            }
        }));
        return rootView;
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Util.getColor(R.color.kk_333333));
        int padding = Util.dip2px(context, 10);
        row.setPadding(0, padding, 0, padding);
        row.setOnClickListener(listener);
        return row;
    }

    @Override
    public void release() {
    }
}
