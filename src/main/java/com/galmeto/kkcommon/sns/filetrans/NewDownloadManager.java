/*
 * Runs file downloads one at a time on a single background thread that is fed by a blocking queue.
 * startDownload either reports a file that is already present at once or queues the task. The
 * worker thread takes tasks in order, streams each URL into a "_tmp" file beside the target,
 * renames that file when the read is complete, and reports a result code through the task's
 * relayCallback. Progress percentages are posted through a Handler. Cancelling a task only sets
 * its flag, which the worker checks before, during and after the copy.
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.LinkedBlockingQueue;

public class NewDownloadManager {
    private final static String TAG = "DownloadManager";

    /**
     * Created lazily by the first getInstance call, which also starts the worker thread.
     */
    private static NewDownloadManager mInstance;

    /**
     * Pending tasks in FIFO order; contains and remove go through NewDownloadTask.equals, which
     * matches by URL only and never matches a cancelled task.
     */
    private LinkedBlockingQueue<NewDownloadTask> taskQueue = null;

    private Handler handler = null;

    private DownloadTaskThread downloadThread;

    private NewDownloadManager() {
        taskQueue = new LinkedBlockingQueue();
        // Handler() binds to the Looper of the constructing thread, so progress runnables run on
        // whichever thread first called getInstance, and that thread must have a Looper.
        handler = new Handler();
        downloadThread = new DownloadTaskThread();
        // The worker starts at once and blocks in take until a task is queued.
        downloadThread.start();
    }

    public static NewDownloadManager getInstance() {
        if (mInstance == null)
            mInstance = new NewDownloadManager();
        return mInstance;
    }

    /**
     * 清空队列
     */
    public void clearQueue() {
        if (taskQueue != null) {
            // Drops the queued tasks without cancelling them or firing their callbacks; the task
            // the worker is already downloading has left the queue and is not affected.
            taskQueue.clear();
        }
    }

    /**
     * 根据url取消任务队列，注意在唯一性
     */
    public boolean cancelTaskByUrl(String url) {
        Log.verbose(TAG, "download__cancelDownloadTask:" + url);
        // Only the first queued match is removed; a task the worker has already taken is no longer
        // in the queue, so it is not found here and the method returns false even while it
        // downloads.
        for (NewDownloadTask task : taskQueue) {
            if (task.getUrl() != null && task.getUrl().equals(url)) {//只要判断地址Url是否相同即可
                // Removal must come before cancel, because a cancelled task's equals returns false
                // and remove would then find nothing.
                boolean cancelResult = taskQueue.remove(task);
                task.cancel();
                Log.debug(TAG, "download__cancelDownloadTask success:" + cancelResult);
                return true;
            }
        }
        Log.debug(TAG, "download__cancelDownloadTask failed" + taskQueue.size());
        return false;
    }

    /**
     * 开始下载
     */
    public NewDownloadTask startDownload(NewDownloadTask task) {
        Log.debug(TAG, ">>>>>>>>>>>>>>startDownload");
        Log.verbose(TAG, "downloadUrl--->" + task.getUrl());
        Log.verbose(TAG, "downloadPath--->" + task.getFilePath());

        String mdownloadFilepath = task.getFilePath();
        File mdownloadFile = new File(mdownloadFilepath);

        // A file at the target path counts as finished: onSuccess fires synchronously on the
        // caller's thread and the task is never queued.
        if (mdownloadFile.exists()) {// 如果之前下载过了，直接调用回调
            Log.info("hsw", "downloadFilepath exist");
            task.relayCallback.onSuccess(mdownloadFilepath);
            return task;
        }

        // A queued, uncancelled task with the same URL makes this one a duplicate; null tells the
        // caller it was not queued, and its callback will not fire.
        if (taskQueue.contains(task)) {
            Log.warn(TAG, "has this download task->" + task.getUrl());
            return null;
        }
        taskQueue.add(task);
        return task;
    }

    public void removeTask(NewDownloadTask task) {
        // Same order as in cancelTaskByUrl: dequeue while equals still matches, then set the flag
        // the worker polls.
        taskQueue.remove(task);
        task.cancel();
    }

    class DownloadTaskThread extends Thread {

        /**
         * The loop below runs while this stays false; no shown code sets it, so the worker keeps
         * taking tasks for the life of the process.
         */
        private boolean running = false;
        NewDownloadTask currentTask = null;

        /** 检查取消逻辑 */
        private boolean discardIfCancelled(NewDownloadTask task) {// 如果取消了就去掉taskQueue
            if (task.isCancelled()) {
                taskQueue.remove(task);// 去掉队列taskQueue
                // 80 is the cancellation code; the relay is nulled afterwards so the task can
                // deliver nothing further.
                task.relayCallback.onError(80);
                task.relayCallback = null;// 让队列中的某个task失效
                return true;
            }
            return false;
        }

        @Override
        public void run() {

            while (!running) {
                try {
                    currentTask = null;
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);// 设置线程优先级
                    // take blocks until a task is available and removes it, so from here on the
                    // current task is out of the queue and cancelTaskByUrl cannot find it.
                    currentTask = taskQueue.take();// 取出第一个对象

                    if (currentTask == null) {
                        break;
                    }

                    if (!Util.hasSdcard()) {
                        Log.warn(TAG, ">>no_sdcard");
                        // The task is already dequeued, so with no sdcard it is dropped with error
                        // 2 and not retried.
                        currentTask.relayCallback.onError(2);
                        continue;
                    }

                    if (discardIfCancelled(currentTask)) continue;

                    if (!TextUtils.isEmpty(currentTask.getUrl())) {
                        currentTask.relayCallback.onStart();

                        String downloadFilepath = currentTask.getFilePath();
                        // Writing to a sibling temp file means the final path appears only for a
                        // complete download, which the existence checks here and in startDownload
                        // rely on.
                        String downloadingFilepath = currentTask.getFilePath() + "_tmp";
                        File mdownloadFile = new File(downloadFilepath);

                        // Checked again because the file may have appeared after queuing, for
                        // example when an earlier task wrote the same path.
                        if (mdownloadFile.exists()) {
                            Log.info("hsw", "downloadFilepath exist");
                            currentTask.relayCallback.onSuccess(downloadFilepath);
                            continue;
                        }

                        File mDownloadingFile = new File(downloadingFilepath);
                        long result = -1;

                        int percent = 0;
                        long filesize = 0;
                        URL url = null;
                        URLConnection conn = null;
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            url = new URL(currentTask.getUrl());// 取出url
                            conn = url.openConnection();

                            conn.addRequestProperty("Cache-Control", "no-cache");
                            conn.addRequestProperty("Cache-Control", "no-store");
                            // Connect waits up to 20 s and each read up to 60 s; running out of
                            // either raises SocketTimeoutException, reported as -91.
                            conn.setConnectTimeout(20000);
                            conn.setReadTimeout(60000);
                            conn.connect();
                            is = conn.getInputStream();

                            // Creates missing parent directories and discards any stale temp file
                            // so the write starts from zero bytes.
                            mDownloadingFile.getParentFile().mkdirs();
                            if (mDownloadingFile.exists()) {
                                mDownloadingFile.delete();
                            }
                            fos = new FileOutputStream(mDownloadingFile);
                            // getContentLength is -1 when the server sends no length, which
                            // disables the percentage and the length check before the rename.
                            filesize = conn.getContentLength();

                            Log.debug(TAG, "filesize-->" + filesize);
                            byte[] tmp = new byte[8192];
                            int buffer = 0;
                            long bufferAll = 0;

                            // continue inside the try still runs the finally block, so both
                            // streams are closed before the next task.
                            if (discardIfCancelled(currentTask)) continue;

                            while ((buffer = is.read(tmp)) > 0) {
                                // Cancelling or losing the sdcard stops the copy. The loop then
                                // ends early, so the partial _tmp file is never renamed.
                                if (currentTask.isCancelled()) {
                                    break;
                                }
                                if (!Util.hasSdcard()) {
                                    Log.warn(TAG, ">>no_sdcard");
                                    break;
                                }

                                bufferAll += buffer;

                                fos.write(tmp, 0, buffer);

                                if (filesize <= 0) {
                                    percent = 0;
                                } else {
                                    // Example: 4096 bytes read of a 16384-byte file gives 0.25 *
                                    // 100 = 25 percent.
                                    percent = (int) (((float) bufferAll / (float) filesize) * 100);
                                }

                                Log.verbose(TAG, "downloading..." + percent + "%");

                                if (handler != null) {
                                    if (currentTask.getTag() != null) {
                                        // One runnable is posted per 8 KB chunk, and only for
                                        // tasks that have a tag.
                                        PercentRunnable runnable = new PercentRunnable(currentTask.getContext(), percent, currentTask.getTag());
                                        handler.post(runnable);
                                    } else {
                                        Log.verbose(TAG, "mTask.mtvPercent == null || "
                                                + " mTask.getContext() == null");
                                    }
                                }
                            }

                            // Renamed only once the stream has ended and the bytes read reach the
                            // Content-Length, when one was sent.
                            boolean renamed = false;
                            // Example: with a Content-Length of 1000, 1000 bytes read and read
                            // returning -1, the file is renamed; after only 800 bytes it stays as
                            // "_tmp" and the result is -1.
                            if (mDownloadingFile.exists() && buffer < 0 && (filesize < 0 || bufferAll >= filesize)) {
                                renamed = mDownloadingFile.renameTo(mdownloadFile);
                            }

                            if (discardIfCancelled(currentTask)) continue;// 如果过程中取消了就不回调
                            // A failed rename, or a stop caused by cancelling or a lost sdcard, is
                            // reported as -1.
                            result = renamed ? 0 : -1;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            result = -93;
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            result = -91;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // FileNotFoundException covers both an output file that cannot be
                            // opened and, for HTTP, a getInputStream call on an error status; both
                            // are reported as 3.
                            result = 3;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            result = -1;
                        } finally {
                            try {
                                if(is != null) is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if(fos != null) fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.debug(TAG, "===>download complete");
                        // Only 0 counts as success; every negative or positive code reaches
                        // onError unchanged.
                        int resultType = 0;
                        if (result < 0) {
                            resultType = -1;
                        } else if (result == 0) {
                            resultType = 0;
                        } else {
                            resultType = 1;
                        }

                        // Catches a cancel that arrived while an exception was being handled, so a
                        // cancelled task gets 80 instead of its download result.
                        if (discardIfCancelled(currentTask)) continue;

                        if (resultType == 0) {
                            currentTask.relayCallback.onSuccess(currentTask.getFilePath());
                        } else {
                            currentTask.relayCallback.onError(result);
                        }

                    } else {
                        Log.warn(TAG, "mTask.mDownloadUrl == null");
                        taskQueue.remove(currentTask);
                        // An empty URL gets the same -93 code as a malformed one.
                        currentTask.relayCallback.onError(-93);
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
