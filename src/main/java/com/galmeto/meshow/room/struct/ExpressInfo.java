package com.galmeto.meshow.room.struct;

import java.io.Serializable;

/**
 * The courier company and waybill number of a shipped order.
 */
public class ExpressInfo implements Serializable {
    public String courierCompany;
    public String waybillNumber;
}
