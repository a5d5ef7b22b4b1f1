package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * The check-in of the user: the gold of each day of the cycle, how many days are checked in and
 * whether today's check-in is still open.
 */
public class CheckInInfo {
    public List<Long> dayAwards;
    public int checkedDays;
    public boolean canCheckIn;
}
