package com.galmeto.kkbasiclib.callbacks;

/** A callback that takes one value. */
public interface Callback1<T> {
    void invoke(T t);
}
