/*
 * Sends request 15001 with no parameters beyond the FuncTag and the logged-in user's id and token,
 * which buildUrl adds. The reply becomes an AddressInfoBean in an ObjectValueParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressInfoBean;

/**
 * Gets the logged-in user's delivery address.
 */
public class GetUserAddressInfoReq extends HttpTask<ObjectValueParser<AddressInfoBean>> {

    public GetUserAddressInfoReq(Context context, IHttpCallback<ObjectValueParser<AddressInfoBean>> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 15001;
    }

    @Override
    public ObjectValueParser<AddressInfoBean> getParser() {
        // When the request fails, HttpTask.run sets NO_REPLY or BAD_REPLY as this parser's error
        // code.
        return new ObjectValueParser<>(AddressInfoBean.class);
    }
}
