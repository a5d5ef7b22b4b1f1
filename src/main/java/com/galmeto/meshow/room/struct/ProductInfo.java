package com.galmeto.meshow.room.struct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of an order or a shop. Prices are in cents; a discountPrice of -1 means none.
 */
public class ProductInfo implements Serializable {
    public long productId;
    public String productName;
    public String productUrl;
    public String productUrl_big;
    public ArrayList<ProductBannerInfo> productBannerUrls;
    public long productPrice;
    public long discountPrice = -1;
    public int productCount;
    public int supportReturn;
    public long supplierId;
    public long distributorCommissionAmount;
    public int distributorCommissionRate;
    public int productType;
    public long catId;
    public String catName;
    public int stockNum;
    public long expressPrice;
    public String productDetailDesc;
    public ArrayList<ProductDetailInfo> productDetailUrls;
    public int supportDistribution;
}
