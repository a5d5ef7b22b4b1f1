package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.pay.OrderPayActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetProductInfoReq;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

/**
 * Helpers of the room and order screens.
 */
public class MeshowUtil {

    /**
     * Opens the payment of a new order with the pay string its submit returned; the result comes
     * back to the activity's onActivityResult under requestCode.
     */
    public static void startPayForResult(Activity activity, String payInfo, long money, int requestCode) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        intent.putExtra(OrderPayActivity.EXTRA_PAY_INFO, payInfo);
        intent.putExtra(OrderPayActivity.EXTRA_MONEY, money);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the payment of an unpaid order by its number.
     */
    public static void startOrderPay(Activity activity, String orderNo, long money, int requestCode) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        intent.putExtra(OrderPayActivity.EXTRA_ORDER_NO, orderNo);
        intent.putExtra(OrderPayActivity.EXTRA_MONEY, money);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a product's order screen for the author's shop (bought for oneself, it is picked up
     * rather than sent): the product is loaded and fills the order, one of it at its price (the
     * discount price when it has one), in the store named by the author's name card (with no author,
     * its supplier's); the screen's result comes back under requestCode.
     */
    public static void openProductDetail(Context context, long productId, long authorId, boolean isBuySelf,
                                         int productType, int requestCode) {
        HttpTaskManager.getInstance().addTask(new GetProductInfoReq(context, productId, p -> {
            ProductInfo product = p.getValue();
            if (!p.isSuccess() || product == null) {
                Util.showToast(context, R.string.kk_load_failed);
                return;
            }
            product.productCount = 1;
            product.productType = productType;
            OrderInfo order = new OrderInfo();
            order.sellerId = authorId > 0 ? authorId : product.supplierId;
            order.products = new java.util.ArrayList<>();
            order.products.add(product);
            order.orderMoney = (product.discountPrice > -1 ? product.discountPrice : product.productPrice) * product.productCount;
            order.expressMoney = product.expressPrice;
            // the store is the seller's: his name card names it
            HttpTaskManager.getInstance().addTask(new ViewNameCardReq(context, order.sellerId, false, card -> {
                if (card.isSuccess() && card.getNameCard() != null) {
                    order.sellerNickname = card.getNameCard().getNickName();
                }
                Intent intent = new Intent(context, com.galmeto.meshow.order.OrderConfirmActivity.class);
                intent.putExtra("orderInfo", order);
                intent.putExtra("canPickUp", isBuySelf);
                ((Activity) context).startActivityForResult(intent, requestCode);
            }));
        }));
    }

    public static void openCustomerService(Context context) {
        new WebViewBuilder().setContext(context).setUrl(MeshowServerConfig.KK_USER_SERVICE_URL.getUrl()).open();
    }

    public static void contactCustomerService(Context context, OrderInfo orderInfo) {
        openCustomerService(context);
    }

    public static void contactPlatform(Context context, OrderInfo orderInfo) {
        openCustomerService(context);
    }

    /**
     * Dials the consignee's mobile of the order, if it has one.
     */
    public static void contactBuyer(Context context, OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.addrInfo == null || TextUtils.isEmpty(orderInfo.addrInfo.getConsigneeMobile())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderInfo.addrInfo.getConsigneeMobile()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tells the user that the login was refused as unusual and offers to log in again; the login
     * screen's result comes back to the activity's onActivityResult under requestCode.
     */
    public static void showAbnormalLoginDialog(Activity activity, com.galmeto.kkcommon.struct.abnormalLoginParam param, int requestCode) {
        String phone = param == null || param.phone == null ? "" : param.phone;
        String city = param == null || param.city == null ? "" : param.city;
        new com.galmeto.kkcommon.util.KKDialog.Builder(activity)
                .setMessage(activity.getString(com.galmeto.meshow.R.string.kk_abnormal_login, phone, city))
                .setPositiveButton(com.galmeto.meshow.R.string.kk_login_again, dialog -> activity.startActivityForResult(
                        new Intent(activity, com.galmeto.meshow.account.UserLogin.class), requestCode))
                .setSingleButton().setCancelable(false).create().show();
    }

    /** Opens the going-live screen in the given room mode, through the screen that handles ACTION_START_LIVE. */
    public static final String ACTION_START_LIVE = "com.galmeto.meshow.action.START_LIVE";

    public static void startLive(Context context, int roomMode) {
        com.galmeto.kkcommon.util.Util.startIfHandled(context, new android.content.Intent(ACTION_START_LIVE)
                .setPackage(context.getPackageName()).putExtra("roomMode", roomMode));
    }

    /** Shows the media file (type 3 is a video) in the phone's player. */
    public static void previewMedia(Context context, int position, String path, String title, int type) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(android.net.Uri.fromFile(new java.io.File(path)), type == 3 ? "video/*" : "image/*");
        com.galmeto.kkcommon.util.Util.startIfHandled(context, intent);
    }

    /** Room coins for a label, with grouped digits: 1234567 as "1,234,567". */
    public static String formatMoney(long money) {
        return String.format(java.util.Locale.US, "%,d", money);
    }

    /** A count (e.g. of the room's audience) for a label, with grouped digits. */
    public static String formatNumber(Context context, long number) {
        return String.format(java.util.Locale.US, "%,d", number);
    }
    /** A message's time: "HH:mm" for today, else "MM-dd" (this year) or "yyyy-MM-dd". */
    public static String formatMessageTime(Context context, long time) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = now.get(java.util.Calendar.YEAR) != then.get(java.util.Calendar.YEAR) ? "yyyy-MM-dd"
                : now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(time));
    }
    /**
     * Opens a room message's link in the app's web screen, in place of the room the fragment shows
     * (roomId); false when there is no link or the fragment has left its room. A guest's login and
     * register links open the login screen over the room, which stays (false).
     */
    public static boolean handleInnerUrl(android.support.v4.app.Fragment fragment, String url, long roomId) {
        if (TextUtils.isEmpty(url) || fragment.getActivity() == null) {
            return false;
        }
        if (url.endsWith("/loginFromRoom") || url.endsWith("/registerFromRoom")) {
            ((com.galmeto.kkcommon.room.BaseKKRoom) fragment.getActivity()).showLogin();
            return false;
        }
        new WebViewBuilder().setContext(fragment.getActivity()).setUrl(url).open();
        return true;
    }

    /** Whole days left in a time span of ms, rounded up; 0 for none. */
    public static long getRemainingDays(long leftTime) {
        long day = 24L * 60 * 60 * 1000;
        return leftTime <= 0 ? 0 : (leftTime + day - 1) / day;
    }
}
