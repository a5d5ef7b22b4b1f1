package com.galmeto.bangim.frame.model;

/**
 * 系统会话的账单 (pushMsgType "orderMsgType"); total is in hundredths.
 */
public class IMBillModel {

    private long total;

    public long getTotal() {
        return total;
    }
}
