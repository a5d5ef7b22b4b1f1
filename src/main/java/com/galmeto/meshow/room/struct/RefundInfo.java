package com.galmeto.meshow.room.struct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The refund asked for an order: amount in cents, reason and proof pictures.
 */
public class RefundInfo implements Serializable {
    public long refundPrice;
    public String refundDesc;
    public ArrayList<RefundImage> refundUrls;
}
