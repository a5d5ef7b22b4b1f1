package com.galmeto.meshow.room.struct;

import java.io.Serializable;

/**
 * One banner picture of a product.
 */
public class ProductBannerInfo implements Serializable {
    public String productUrl;
}
