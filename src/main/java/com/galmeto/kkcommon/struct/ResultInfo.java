package com.galmeto.kkcommon.struct;

/** The answer of a request that only tells whether it was done. */
public class ResultInfo {
    public boolean result;
}
