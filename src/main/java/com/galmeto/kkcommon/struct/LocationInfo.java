package com.galmeto.kkcommon.struct;

/**
 * Where the user is, as the server's region codes: the province and its region.
 */
public class LocationInfo {
    private final int provinceId;
    private final int regionCode;

    public LocationInfo(int provinceId, int regionCode) {
        this.provinceId = provinceId;
        this.regionCode = regionCode;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public int getRegionCode() {
        return regionCode;
    }
}
