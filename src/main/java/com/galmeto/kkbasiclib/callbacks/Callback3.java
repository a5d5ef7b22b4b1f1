package com.galmeto.kkbasiclib.callbacks;

/** A callback that takes three values. */
public interface Callback3<T1, T2, T3> {
    void invoke(T1 t1, T2 t2, T3 t3);
}
