package com.galmeto.meshow.room.struct;

import java.io.Serializable;

/**
 * One refund proof picture, small and big.
 */
public class RefundImage implements Serializable {
    public String phoneSmall;
    public String phoneBig;
}
