/*
 * Holds one delivery address as a Serializable bean, so the whole address can go through Java
 * serialization.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * A delivery address of the user: consignee, mobile and the address parts.
 */
public class AddressInfoBean implements Serializable {
    /**
     * Stays 0 until set; it is a long here, while AddressBean reports the stored id as an int.
     */
    private long addressId;
    private String consigneeName;
    private String consigneeMobile;
    private String province;
    private String city;
    private String district;
    private String detailAddress;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    /**
     * Province, city and district have getters only, so among the address parts only the detail
     * address can be changed through this class's methods.
     */
    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
