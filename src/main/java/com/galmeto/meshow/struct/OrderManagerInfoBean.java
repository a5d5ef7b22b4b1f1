package com.galmeto.meshow.struct;

/**
 * The seller's order counts by state.
 */
public class OrderManagerInfoBean {
    public int waitPayOrderNum;
    public int waitShipOrderNum;
    public int waitReciveOrderNum;
    public int refundingOrderNum;
    public int processingOrderNum;
}
