package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.AddressInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order as the server sends it. Money is in cents; times are milliseconds. orderState: 1 wait
 * paid, 2 wait delivered, 3 delivered, 4 received, 5 refunding, 6 refunded, 7 closed, 8 pending.
 */
public class OrderInfo implements Serializable {
    public String orderNo;
    public int orderState;
    public int orderType;
    public long sellerId;
    public String sellerNickname;
    public long supplierId;
    public String supplierMobile;
    public String ownShopNickname;
    public String consigneeName;
    public ArrayList<ProductInfo> products;
    public AddressInfoBean addrInfo;
    public ExpressInfo expressInfo;
    public RefundInfo refundInfo;
    public long orderMoney;
    public long expressMoney;
    public long couponAmount;
    public long waitPayMoney;
    public long payMoney;
    public long refundMoney;
    public String paymentName;
    public long addTime;
    public long payTime;
    public long sendTime;
    public long receiveTime;
    public int settleStatus;
}
