package com.galmeto.kkcommon.listener;

/**
 * A part of a screen told of its activity's state, e.g. to let go of its context on destroy; a
 * part overrides the states it cares for.
 */
public interface OnActivityStateListener {
    default void onActivityResume() {
    }

    default void onActivityDestroy() {
    }

    default void onActivityPause() {
    }
}
