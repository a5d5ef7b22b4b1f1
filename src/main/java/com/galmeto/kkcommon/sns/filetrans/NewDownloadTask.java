/*
 * Holds one download request (URL, target path, tag and cancel flag) and chains its callbacks. The
 * manager calls relayCallback, which forwards to completionCallback, which calls the caller's
 * Callback and then unregisters this task as a destroy listener on a KKBaseContext. When that
 * context is destroyed, onDestroy cancels and dequeues the task and drops completionCallback, so
 * the relay stops forwarding.
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.content.Context;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.util.Log;

public class NewDownloadTask implements KKBaseContext.DestroyListener {

    public interface Callback {
        void onStart(); //这个的触发代表任务开始，但是触发不代表是在发起请求的线程，在外面发起的时候不一定会触发
        void onSuccess(String file);
        void onError(long result);
    }

    /** 该回调用于拦截最底层处理的回调(触发时机比下面的completionCallback早) */
    Callback relayCallback = new Callback() {

        @Override
        public void onStart() {
            // Null after onDestroy, which turns every relay method into a no-op.
            if (completionCallback != null) {
                completionCallback.onStart();
            }
        }

        @Override
        public void onSuccess(String file) {
            if (completionCallback != null) {
                completionCallback.onSuccess(file);
            }
        }

        @Override
        public void onError(long result) {
            if (completionCallback != null) {
                completionCallback.onError(result);
            }
        }
    };

    /** 转发给外部回调，结束时注销销毁监听 */
    Callback completionCallback = new Callback() {

        @Override
        public void onStart() {
            // ifPresent skips the call when the task was built without a caller Callback.
            KKNullCheck.ifPresent(callback, it -> {
                it.onStart();
            });
        }

        @Override
        public void onSuccess(String file) {
            KKNullCheck.ifPresent(callback, it -> {
                it.onSuccess(file);
            });
            Log.info("hsw", "NewDownloadTask success url=" + url);
            // Unregistering on completion stops a later destroy from cancelling an already
            // finished task.
            KKBaseContext.ifBaseContext(context, iKKBaseContext -> iKKBaseContext.removeDestroyListener(NewDownloadTask.this));
        }

        @Override
        public void onError(long result) {
            KKNullCheck.ifPresent(callback, it -> {
                it.onError(result);
            });
            Log.info("hsw", "NewDownloadTask fail url=" + url);
            KKBaseContext.ifBaseContext(context, iKKBaseContext -> iKKBaseContext.removeDestroyListener(NewDownloadTask.this));
        }
    };

    private String url = "";
    private String filePath = "";
    private Object tag;

    /**
     * Set once by cancel and never cleared, so a cancelled task cannot be queued again and match.
     */
    private boolean cancelled;

    private Context context;
    private NewDownloadTask.Callback callback;

    public Object getTag() {
        return tag;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Tasks match on URL alone, so two tasks for one URL with different paths count as duplicates
     * in startDownload. A cancelled task equals nothing, not even itself.
     */
    public boolean equals(Object o) {
        if (o instanceof NewDownloadTask
                && url != null
                && url.equals(((NewDownloadTask) o).getUrl())
                && !cancelled) {
            return true;
        } else {
            return false;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onDestroy() {
        Log.info("hsw","cancel task by ctx destroy");
        // removeTask dequeues before it cancels, so the removal still matches by URL.
        NewDownloadManager.getInstance().removeTask(this);
        KKBaseContext.ifBaseContext(context,iKKBaseContext -> iKKBaseContext.removeDestroyListener(NewDownloadTask.this));
        context = null;
        callback = null;
        completionCallback = null;
    }

    public NewDownloadTask(String downloadUrl, String filePath, NewDownloadTask.Callback callback) {
        url = downloadUrl;
        this.filePath = filePath;
        cancelled = false;
        this.callback = callback;
    }

    /**
     * Without a Callback the task still runs, but its results go no further than
     * completionCallback.
     */
    public NewDownloadTask(String downloadUrl, String filePath) {
        url = downloadUrl;
        this.filePath = filePath;
        cancelled = false;
    }

    public Context getContext() {
        return context;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }
}
