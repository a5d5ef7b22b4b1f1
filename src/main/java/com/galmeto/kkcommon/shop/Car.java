package com.galmeto.kkcommon.shop;

/**
 * A car (mount) a user drives into a room; its icon shows on the entry banner.
 */
public class Car {
    public long carId;
    public String name;
    public String iconUrl;
}
