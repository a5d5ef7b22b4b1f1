package com.galmeto.kkcommon.struct;

/**
 * The server's answer to saving an address: the id it was stored under.
 */
public class AddressBean {
    private int addressId;

    public int getAddressId() {
        return addressId;
    }
}
