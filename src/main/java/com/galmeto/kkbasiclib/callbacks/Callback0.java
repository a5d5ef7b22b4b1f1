package com.galmeto.kkbasiclib.callbacks;

/** A callback that takes no value. */
public interface Callback0 {
    void invoke();
}
