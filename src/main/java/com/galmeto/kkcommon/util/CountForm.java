package com.galmeto.kkcommon.util;

/** Where the user came into rooms from, as the counts of the statistics take it: a source and its sub-source. */
public class CountForm {
    private static final CountForm instance = new CountForm();

    private int from;
    private int subFrom;

    public static CountForm getInstance() {
        return instance;
    }

    public int getFrom() {
        return from;
    }

    public int getSubFrom() {
        return subFrom;
    }
}
