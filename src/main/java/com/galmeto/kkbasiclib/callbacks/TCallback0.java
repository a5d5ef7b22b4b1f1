package com.galmeto.kkbasiclib.callbacks;

/** A callback that takes no value and returns a result of type R. */
public interface TCallback0<R> {
    R invoke();
}
