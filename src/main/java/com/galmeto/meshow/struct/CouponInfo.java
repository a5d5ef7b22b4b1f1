package com.galmeto.meshow.struct;

import java.io.Serializable;

/**
 * A coupon the user may use on an order; the amount is in cents.
 */
public class CouponInfo implements Serializable {
    public String couponCode;
    public long couponAmount;
}
