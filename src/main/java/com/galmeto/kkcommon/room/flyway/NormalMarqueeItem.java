package com.galmeto.kkcommon.room.flyway;

/** A plain runway item, as the room socket sends it. */
public class NormalMarqueeItem extends MarqueeItem {
}
