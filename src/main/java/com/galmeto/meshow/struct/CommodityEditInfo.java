package com.galmeto.meshow.struct;

import java.io.Serializable;
import java.util.List;

/** What the commodity editor shows and sends back: a new or an existing commodity. */
public class CommodityEditInfo implements Serializable {
    public long productId;
    public int productType;
    public List<String> bannerUrls;
    public long catId;
    public String catName;
    public String productName;
    public long productPrice;
    public int stockNum;
    public long expressPrice;
    public String productDetailDesc;
    public List<String> detailUrls;
    public int supportReturn;
    public int supportDistribution;
    public int distributorCommissionRate;
}
