/*
 * Holds a Statistics instance and a name as a Callback4 implementation, and both are fixed at
 * construction.
 */
package com.galmeto.statistics;

import com.galmeto.kkbasiclib.callbacks.Callback4;

public final class StatisticsCallback implements Callback4 {
    private final Statistics statistics;
    private final String name;


    public StatisticsCallback(Statistics s, String n) {
        this.statistics = s;
        this.name = n;
    }

}
