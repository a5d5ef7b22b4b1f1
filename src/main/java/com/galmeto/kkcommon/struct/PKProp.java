package com.galmeto.kkcommon.struct;

/**
 * A prop used in a PK: type 1 gains, type 4 hides, others give a benefit of percent, for duration ms.
 */
public class PKProp {
    public String name;
    public int type;
    public int percent;
    public long duration;
}
