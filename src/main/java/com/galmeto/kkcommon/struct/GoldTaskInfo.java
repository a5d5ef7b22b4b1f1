package com.galmeto.kkcommon.struct;

/**
 * One gold task of the user: what to do and the gold it gives.
 */
public class GoldTaskInfo {
    /** The task is not done yet. */
    public static final int STATUS_UNDONE = 0;
    /** The task is done and its award can be received. */
    public static final int STATUS_CAN_RECEIVE = 1;
    /** The award was received. */
    public static final int STATUS_RECEIVED = 2;

    public long taskId;
    public String taskName;
    public long award;
    public int status;
}
