/*
 * Sends the order number, the courier company and the waybill number, all strings from the caller,
 * and reads the reply with a plain Parser that adds no fields.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * The seller ships a paid order with its courier company and waybill number.
 */
public class ShipOrderReq extends HttpTask<Parser> {

    public ShipOrderReq(Context context, String orderNo, String courierCompany, String waybillNumber, IHttpCallback<Parser> callback) {
        super(context, callback);
        param("orderNo", orderNo);
        param("courierCompany", courierCompany);
        // None of the three strings is checked here.
        param("waybillNumber", waybillNumber);
    }

    @Override
    public int getRequestType() {
        return 15012;
    }

    @Override
    public Parser getParser() {
        return new Parser();
    }
}
