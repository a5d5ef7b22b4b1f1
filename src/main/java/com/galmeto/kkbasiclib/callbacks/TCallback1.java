package com.galmeto.kkbasiclib.callbacks;

/** A callback that takes a value of type T and returns a result of type R. */
public interface TCallback1<R, T> {
    R invoke(T t);
}
