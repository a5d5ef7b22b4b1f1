package com.galmeto.kkcommon.util;

/** A worker thread of the given priority (Thread.MIN_PRIORITY to Thread.MAX_PRIORITY). */
public class TaskThread extends Thread {

    public TaskThread(int priority) {
        super("TaskThread");
        setPriority(priority);
    }
}
