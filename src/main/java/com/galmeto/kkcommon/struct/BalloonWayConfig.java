package com.galmeto.kkcommon.struct;

/**
 * The remote config of the room's balloon runway.
 */
public class BalloonWayConfig {
    public boolean enabled;
    public String imageUrl;
}
