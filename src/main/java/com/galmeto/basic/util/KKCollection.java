package com.galmeto.basic.util;

import com.galmeto.kkbasiclib.callbacks.Callback1;

/**
 * Collection helpers that treat a null collection as empty.
 */
public class KKCollection {

    /** Runs the callback for each item in order; a null collection runs nothing. */
    public static <T> void forEach(Iterable<T> items, Callback1<T> callback) {
        if (items == null) return;
        for (T item : items) {
            callback.invoke(item);
        }
    }
}
