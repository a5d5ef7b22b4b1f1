package com.galmeto.statistics;

/**
 * Tells StatService whether the app is idle, so a stored batch may be uploaded now.
 */
public interface StatIdle {
    boolean isIdle();
}
