package com.galmeto.kkbasiclib.callbacks;

/** A callback that takes two values. */
public interface Callback2<T1, T2> {
    void invoke(T1 t1, T2 t2);
}
