package com.galmeto.kkbasiclib.callbacks;

/** A marker callback type: its one user, StatisticsCallback, defines no method. */
public interface Callback4 {
}
