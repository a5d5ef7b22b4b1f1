package com.galmeto.kkcommon.activity;

import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback1;

/**
 * A context (an activity of the app) that tells its listeners when it is destroyed.
 */
public interface KKBaseContext {

    interface DestroyListener {
        void onDestroy();
    }

    void removeDestroyListener(DestroyListener listener);

    /** Runs the callback when context is a KKBaseContext. */
    static void ifBaseContext(Context context, Callback1<KKBaseContext> callback) {
        if (context instanceof KKBaseContext) {
            callback.invoke((KKBaseContext) context);
        }
    }
}
