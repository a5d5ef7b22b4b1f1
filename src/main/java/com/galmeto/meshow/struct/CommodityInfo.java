package com.galmeto.meshow.struct;

/**
 * One commodity of a seller's lists (selling, off the shelf, source). Money is in cents;
 * discountPrice -1 means no discount.
 */
public class CommodityInfo {
    public long productId;
    public String productName;
    public String productUrl;
    public long productPrice;
    public long discountPrice = -1;
    public int productType;
    public long catId;
    public String catName;
    public int stockNum;
    /** How many the actor holds himself and can sell by pick-up. */
    public int actorStockNum;
    public int supportReturn;
    public long distributorCommissionAmount;
    public int distributorCommissionRate;
    /** 1: the seller owns the commodity; else he distributes another seller's. */
    public int owner;
    /** Source list: 1 distributed already, 2 can be distributed, 3 the seller's own. */
    public int proxy;
    /** 1 on the shelf, 0 off the shelf. */
    public int shelfStatus;
    public long supplierId;
    public String supplierPortrait;
    public int supplierGender;

    public boolean canPickUp() {
        return actorStockNum > 0;
    }
}
