package com.galmeto.kkcommon.struct;

/** A guest's choice in a date room; the date rooms only hand the list on to their models. */
public class DateChoose {
    /** the guest who chose */
    public long userId;
    /** the guest he chose */
    public long chosenUserId;
}
