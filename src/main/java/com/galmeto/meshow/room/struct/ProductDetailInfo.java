package com.galmeto.meshow.room.struct;

import java.io.Serializable;

/**
 * One detail picture of a product.
 */
public class ProductDetailInfo implements Serializable {
    public String productDetailUrl;
}
