/*
 * Copies seven fields of an AddressInfoBean into request 15002 and reads the reply into an
 * AddressBean through an ObjectValueParser. The callback gets that parser on the main thread,
 * unless the context has been collected or is a destroyed Activity.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressBean;
import com.galmeto.kkcommon.struct.AddressInfoBean;

/**
 * Saves the user's delivery address; a positive addressId updates that address. The reply holds
 * the id it was stored under.
 */
public class SetActionAddressInfoReq extends HttpTask<ObjectValueParser<AddressBean>> {

    /**
     * address must not be null, because its getters are called right here in the constructor,
     * before the task is queued.
     */
    public SetActionAddressInfoReq(Context context, AddressInfoBean address, IHttpCallback<ObjectValueParser<AddressBean>> callback) {
        super(context, callback);
        param("addressId", address.getAddressId());
        param("consigneeName", address.getConsigneeName());
        param("consigneeMobile", address.getConsigneeMobile());
        param("province", address.getProvince());
        param("city", address.getCity());
        param("district", address.getDistrict());
        param("detailAddress", address.getDetailAddress());
    }

    @Override
    public int getRequestType() {
        // The FuncTag: buildUrl puts it in the JSON beside these parameters, and run also sets it
        // as the parser's message type.
        return 15002;
    }

    @Override
    public ObjectValueParser<AddressBean> getParser() {
        return new ObjectValueParser<>(AddressBean.class);
    }
}
