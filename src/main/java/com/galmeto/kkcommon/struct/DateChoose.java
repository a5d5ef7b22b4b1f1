package com.galmeto.kkcommon.struct;

/** A guest's choice in a date room: who chose whom. */
public class DateChoose {
    public long userId;
    public long chosenUserId;
}
