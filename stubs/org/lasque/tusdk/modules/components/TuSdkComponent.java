package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * Its one UI is the album's: a list of the app's Pictures folder, newest first, that hands back the
 * pictures the user ticks; the editor hands back the picture it was given, saved to a file, and
 * there is no camera.
 */
public abstract class TuSdkComponent<C extends TuSdkComponent<C>> {
    protected final Activity activity;
    protected final TuSdkComponentDelegate delegate;
    private boolean autoDismissWhenCompleted;

    protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public C setAutoDismissWhenCompleted(boolean autoDismiss) {
        autoDismissWhenCompleted = autoDismiss;
        return (C) this;
    }

    /** Works out the result and hands it to the delegate on the main looper. */
    public void showComponent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            TuSdkResult result;
            Error error = null;
            try {
                result = makeResult();
            } catch (Exception e) {
                result = null;
                error = new Error(e);
            }
            if (delegate != null) delegate.onComponentFinished(result, error, null);
        });
    }

    protected abstract TuSdkResult makeResult() throws Exception;

    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    public interface TuSdkComponentErrorListener {
        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }
}
