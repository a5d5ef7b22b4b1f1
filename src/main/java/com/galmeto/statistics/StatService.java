/*
 * Records analytics events for an Android app through one shared instance. The track methods build
 * Statistics records and either post them straight to the upload URL, when Rule.uploadRule asks
 * for that, or put them in an in-memory queue. A 5-second timer moves queued records into
 * StatisticsDBHelper. A 5-minute timer starts only once the server permission check returns "1";
 * it uploads batches of 100 rows when the host reports idle and the current page is not the home
 * page. Failed posts are kept as raw text in StringDBHelper and resent one at a time after later
 * successes, and init must run before anything else.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galhttprequest.GalHttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint({"SimpleDateFormat", "CommitPrefEdits"})
public class StatService {

    private long userId = 0;
    private String appKey = "";
    private int channel = 0;
    private String appVersion = "";
    private String currentPageId;
    private String homePageId;
    private String logTag = "statistic_service";
    // Set from the server permission result; only the reply "1", cached as 1, allows uploads.
    private boolean canUpload = false;
    private boolean statEnabled = false;
    private boolean debugLog = false;
    private boolean showDialog;
    private Queue<Statistics> statQueue = null;
    // Re-entry guards: flushing makes a nested drain return at once, and uploading stays true
    // while a batch post is in flight until its callback or the empty-text branch clears it.
    private boolean flushing = false;
    private boolean uploading = false;
    StringDBHelper stringDb;
    // Sequence number given to queued records; loaded from SPUtil's counter in init and wrapped
    // back to 1 after reaching 1,000,000.
    private int insertCount;
    private int maxCount;
    private int maxRecords;
    // Time of the previous record, used to move a repeated millisecond forward by one.
    private long lastTimestamp;
    // Once true, checkAvailableData returns at once, trackStart and trackExit do nothing, and
    // onConfigLoaded starts no timer.
    private boolean closed = false;
    private boolean serverDebug;
    private Context context;
    private MyDialogManager dialogManager;
    private Handler mainHandler;

    private static volatile StatService instance = null;

    private String configUrl = "http://stat.example/md/LS";

    private String uploadUrl = "http://stat.example/md/ANDROID/";

    // Filled by queryStatistics for the batch just read; when it holds exactly two values the post
    // callback passes them to deleteRange.
    ArrayList<Integer> dateTimeList = new ArrayList<Integer>();
    public StatIdle statIdle;
    private StatisticsDBHelper statisticsDb;
    // timer runs periodicTask every 5 minutes; retryTimer polls idleness every 2 seconds while a
    // full batch waits, and while it is non-null periodicTask starts no new wait.
    Timer timer = null;
    Timer retryTimer = null;
    TimerTask periodicTask = null;

    // idleTimer runs queueFlushTask every 5 seconds.
    Timer idleTimer = null;
    TimerTask queueFlushTask = null;

    TimerTask idleCheckTask = null;

    // Nulls each timer and task after cancelling it, so the create methods build fresh tasks; a
    // cancelled TimerTask cannot be scheduled again.
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        if (periodicTask != null) {
            periodicTask.cancel();
            periodicTask = null;
        }
        if (idleCheckTask != null) {
            idleCheckTask.cancel();
            idleCheckTask = null;
        }
        if (queueFlushTask != null) {
            queueFlushTask.cancel();
            queueFlushTask = null;
        }
    }

    // Each run of this 2-second poller calls sendIfIdle once the host reports idle; it keeps
    // running until the post callback cancels retryTimer.
    private void createIdleCheckTask() {
        idleCheckTask = new TimerTask() {
            @Override
            public void run() {
                if (statIdle != null) {
                    Log.i(logTag, "===============>>mStatIdle.isIdle()" + statIdle.isIdle());
                    if (statIdle.isIdle()) {
                        sendIfIdle();
                    }
                }
            }
        };
    }

    // Moves queued records into the database, and does nothing until init has created
    // statisticsDb.
    private void createQueueFlushTask() {
        queueFlushTask = new TimerTask() {
            @Override
            public void run() {
                if (statisticsDb != null) {
                    flushQueue();
                }
            }
        };
    }

    // When no idle wait is running and the database holds at least 100 rows, this uploads at once
    // if the host is idle, otherwise it starts retryTimer to poll every 2 seconds.
    private void createUploadTask() {
        periodicTask = new TimerTask() {
            @Override
            public void run() {
                if (retryTimer == null && statisticsDb != null) {
                    int sqCount = statisticsDb.countRows(100);
                    Log.i(logTag, "===============>>sqCount" + sqCount);
                    if (sqCount >= 100 && statIdle != null) {
                        Log.i(logTag, "===============>>mStatIdle.isIdle()" + statIdle.isIdle());
                        if (statIdle.isIdle()) {
                            sendIfIdle();
                        } else {
                            // wait until the app becomes idle, checking every 2 seconds
                            retryTimer = new Timer();
                            // The earlier poller is dropped and a new task built because a
                            // TimerTask can be scheduled only once.
                            if (idleCheckTask != null) {
                                idleCheckTask.cancel();
                                idleCheckTask = null;
                            }
                            if (idleCheckTask == null) {
                                createIdleCheckTask();
                            }
                            retryTimer.schedule(idleCheckTask,
                                    0, 2000);
                        }
                    }
                }
            }
        };
    }

    // Double-checked lazy creation; the volatile field makes the finished instance visible to
    // other threads.
    public static StatService getInstance() {
        if (instance == null) {
            synchronized (StatService.class) {
                if (instance == null) {
                    instance = new StatService();
                }
            }
        }
        return instance;
    }

    // Sends a plain request to the upload URL during init and only logs the reply.
    private void sendTimerData() {
        GalHttpRequest request = GalHttpRequest.requestWithURL(context, uploadUrl);
        try {
            // Looper.myQueue throws NullPointerException on a thread without a Looper, so one is
            // prepared before the async load.
            Looper.myQueue();
        } catch (NullPointerException e) {
            Looper.prepare();
        }
        request.loadTextAsync(new GalHttpRequest.GalHttpLoadTextCallBack() {
            @Override
            public void textLoaded(String text) {
                Log.i(logTag, "timer data uploaded.=" + text);
            }
        });
    }

    // Inserts each queued record through sendStatistics and removes only those whose insert
    // returned true, so failed ones are tried again on the next run.
    private synchronized void flushQueue() {
        if (flushing) {
            return;
        }

        flushing = true;
        if (statQueue != null) {
            Log.i(logTag, "===============>>statQueue.size()" + statQueue.size());
            if (statQueue.size() > 0) {

                for (Iterator<Statistics> it = statQueue.iterator(); it.hasNext(); ) {

                    if (sendStatistics(it.next())) {
                        it.remove();
                    }
                }
            }
        }
        flushing = false;
    }

    // Reads up to 100 rows as one text block, with their bounds written into dateTimeList, and
    // posts it; a second batch cannot start until uploading is cleared.
    private synchronized void uploadBatch() {
        if (uploading) {
            return;
        }

        uploading = true;

        dateTimeList.clear();
        String text = statisticsDb.queryStatistics(dateTimeList, 100);
        postStatistics(text);
    }

    // Drains the queue into the database and, if permitted, uploads one batch, the same as
    // sendDataByNow.
    public void sendDataOnLogout() {
        Log.i(logTag, "logoutSendData...");
        checkAvailableData(false);
    }

    public void sendDataByNow() {
        Log.i(logTag, "sendDataByNow...");
        checkAvailableData(false);
    }

    // Uploads only when statistics are enabled, permission is granted, init has run, and the
    // current page is non-empty and not the home page.
    public void sendIfIdle() {
        if (statEnabled && canUpload && statisticsDb != null) {
            Log.i(logTag, "currPageId" + currentPageId + " pageHomeId" + homePageId);
            if (currentPageId != null && !currentPageId.equalsIgnoreCase("")
                    && !isHomePage(currentPageId))
                uploadBatch();
        }
    }


    // Turning the dialog on creates the manager on the main thread if needed and shows it;
    // insertStatistics then passes each new record to it.
    public void enableDialog(boolean show) {
        showDialog = show;
        if (showDialog) {
            runOnMainThread(() -> {
                if (dialogManager == null)
                    dialogManager = new MyDialogManager();
                dialogManager.show(context);
            });
        }
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public String getAppKey() {
        return appKey;
    }

    // A null or empty argument keeps the current URL, so either one can be changed alone.
    public void setServerUrls(String configUrl, String statUrl) {
        if (!TextUtils.isEmpty(configUrl))
            this.configUrl = configUrl;
        if (!TextUtils.isEmpty(statUrl))
            this.uploadUrl = statUrl;
    }

    // Stores identity fields, initialises Constants and SPUtil, reads the manifest flags, restores
    // the counter, then opens both databases and the main-thread handler that later calls rely on.
    public void init(final StatIdle paramStatIdle, long userId, Context context, String appKey, int channel, String appVersion, String homePageId,
                     int maxCount, int maxRecords) {
        this.statIdle = paramStatIdle;
        this.userId = userId;
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
        this.appVersion = appVersion;
        this.maxCount = maxCount;
        this.maxRecords = maxRecords;
        this.homePageId = homePageId;
        this.context = context;
        Constants.init(this.context);
        SPUtil.init(this.context);
        sendTimerData();

        // Manifest meta-data Statistics_LOG turns tracking on; any exception here, such as missing
        // meta-data, leaves statistics disabled.
        try {
            ApplicationInfo ai = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            statEnabled = ai.metaData.getBoolean("Statistics_LOG");
            debugLog = ai.metaData.getBoolean("Debug_LOG");
            Log.setDebug(debugLog);
            Log.i(logTag, "===============>>useStatist" + statEnabled);
        } catch (Exception e) {
        }

        insertCount = SPUtil.getInstance().getCounter().get();
        Log.d("xlg_statistic_db", "read count => " + insertCount);

        serverDebug = SPUtil.getInstance().isDebug();
        Log.d("xlg_statistic_db", "isDebug => " + serverDebug);

        // Timers and the queue are created only when statistics are enabled; the track methods
        // return early otherwise.
        if (statEnabled) {
            checkUploadStatus();
            if (statQueue == null)
                statQueue = new LinkedBlockingQueue<Statistics>();
        }
        statisticsDb = StatisticsDBHelper.getInstance(this.context);
        statisticsDb.setDeviceInfo(this.appKey, maxCount, maxRecords);
        stringDb = StringDBHelper.getInstance(this.context);
        mainHandler = new Handler(Looper.getMainLooper());
        Log.i(logTag, "useStatistics=" + statEnabled);
    }

    // A real change clears all stored statistics and resets both the saved and in-memory counters
    // to 0; passing the current value does nothing.
    public void setServerDebug(boolean isDebug) {
        Log.e("xlg_statistic_db", "setServerDebug => " + isDebug);
        if (serverDebug != isDebug) {
            serverDebug = isDebug;
            statisticsDb.clearStatistics();
            SPUtil.getInstance().setDebug(isDebug);
            SPUtil.getInstance().setCount(0);
            insertCount = 0;
        }
    }

    // Uses the cached permission while it is a non-refused answer under 7 days old, otherwise asks
    // the config URL again and lets onConfigLoaded store the reply. The queue-flush timer starts
    // in both cases, and the method always returns false.
    public boolean checkUploadStatus() {
        long requestTime = SPUtil.getInstance().getRequestTime();
        long requestResult = SPUtil.getInstance().getRequestResult();
        canUpload = requestResult == 1;
        // day is fractional: a request made 36 hours ago gives 1.5, and 7 or more forces a new
        // request.
        double day = (new Date().getTime() - requestTime) / (double) (1000 * 60 * 60 * 24);
        Log.i(logTag, "canUpload" + canUpload + " requestResult"
                + requestResult + " requestTime" + requestTime + " day" + day);
        // the server permission is re-requested when unknown, refused or older than 7 days
        if (requestResult != -1 && requestTime != 0 && !(day >= 7)) {
            // The timer == null check stops repeated calls from adding a second upload timer; the
            // first check runs 5 seconds after start, then every 5 minutes.
            if (canUpload && timer == null) {
                timer = new Timer();
                if (periodicTask == null)
                    createUploadTask();
                timer.schedule(periodicTask, 5 * 1000, 60 * 5 * 1000);
            }
        } else {
            Log.i(logTag, "requestWithURL");
            GalHttpRequest request = GalHttpRequest.requestWithURL(context, configUrl);
            try {
                Looper.myQueue();
            } catch (NullPointerException e) {
                Looper.prepare();
            }
            request.loadTextAsync(new GalHttpRequest.GalHttpLoadTextCallBack() {
                @Override
                public void textLoaded(String text) {
                    Log.i(logTag, "timer data uploaded.=" + text);
                    onConfigLoaded(text);
                }
            });
        }

        if (idleTimer == null) {
            idleTimer = new Timer();
            if (queueFlushTask == null)
                createQueueFlushTask();
            // the queued records are written to the database every 5 seconds
            idleTimer.schedule(queueFlushTask, 5 * 1000, 5 * 1000);
        }
        return false;
    }

    // Only the reply "1" in any case permits uploads; it is cached as 1, "-1" as -1 and anything
    // else as 0, with the current time, so a 0 is reused for 7 days while -1 is asked again next
    // time.
    private synchronized void onConfigLoaded(String text) {
        canUpload = text.equalsIgnoreCase("1");
        SPUtil.getInstance().setRequestTime(new Date().getTime());
        SPUtil.getInstance().setRequestResult(canUpload ? 1L : text.equalsIgnoreCase("-1") ? -1 : 0);
        if (!closed && canUpload && timer == null) {
            timer = new Timer();
            if (periodicTask == null)
                createUploadTask();
            timer.schedule(periodicTask, 5 * 1000, 60 * 5 * 1000);
        }
    }

    // The page becomes the current page, which sendIfIdle checks so no upload starts from the home
    // page.
    public void trackPage(String pageName, String eventKey) {
        if (!statEnabled) {
            return;
        }

        this.currentPageId = pageName;
        insertStatistics(pageName, eventKey, null, null);
    }

    // Rule.uploadRule decides whether the record is posted at once and numbered from the persisted
    // counter, or numbered with insertCount and queued for the database.
    private synchronized void insertStatistics(String pageName, String eventKey, String extraValue, String remark) {
        insertCount++;
        Log.i("xlg_statistic_db", "===============>>insertQueue page:" + pageName + " action:" + eventKey + " remark:" + remark + " count:" + insertCount);
        Statistics statistics = new Statistics();
        if (eventKey != null) {
            statistics.setAction(eventKey);
        }
        statistics.setChannel(this.channel);
        statistics.setPageName(pageName);
        statistics.setAppVersion(this.appVersion);
        statistics.setUserId(this.userId);
        // Example: two records made in millisecond 1000 get times 1000 and 1001.
        long toTimestamp = System.currentTimeMillis();
        // keep timestamps unique between consecutive records
        if (toTimestamp == lastTimestamp)
            toTimestamp = toTimestamp + 1;
        statistics.setTime("" + toTimestamp);
        lastTimestamp = toTimestamp;
        statistics.setSessionId("");
        if (!TextUtils.isEmpty(extraValue)) {
            statistics.setExtraValue(extraValue);
        }
        if (remark != null && !remark.equalsIgnoreCase("")) {
            statistics.setRemark(remark);
        }

        if (Rule.uploadRule.shouldUploadNow(pageName, eventKey, extraValue, remark, new StatisticsCallback(statistics, eventKey))) {
            Log.i("xlg_statistic_db", "after soon  page:" + statistics.getPageName() + " action:" + eventKey + " remark:" + remark + " count:" + insertCount);
            // getAndIncrement gives this record the current value and advances the counter, which
            // setCount then persists.
            statistics.setStatus(SPUtil.getInstance().getCounter().getAndIncrement());

            postStatistics(statistics.toString(), false);

            SPUtil.getInstance().setCount(SPUtil.getInstance().getCounter().get());
        } else {
            statistics.setStatus(insertCount);
            if (statQueue != null)
                statQueue.add(statistics);
        }

        // The record reaches the dialog through runOnMainThread, the same path that created and
        // showed the manager.
        if (showDialog)
            runOnMainThread(() -> dialogManager.addStatistics(statistics));

        // After the record numbered 1,000,000 this resets to 1, so the next record gets 2.
        if (insertCount >= 1000000)
            insertCount = 1;
    }

    // Drains the queue first so rows written just now can be included in the batch upload that
    // follows.
    private void checkAvailableData(boolean reserve) {
        if (closed)
            return;

        Log.i(logTag, "checkAvailbleData=" + reserve);
        flushQueue();
        if (reserve) {
            reserved();
        }

        if (canUpload)
            uploadBatch();
    }

    // Queues the exit event before stopping the timers, so the flush that follows still writes it,
    // then uploads and closes the database. The upload is asynchronous, so its callback closes the
    // database again once closed is set.
    public synchronized void trackExit(String pageName, String eventKeyEternal) {
        if (!closed) {
            Log.i(logTag, "pageName=" + pageName + " action=" + eventKeyEternal);
            trackPage(pageName, eventKeyEternal);
            cancelTimers();
            checkAvailableData(true);
            statisticsDb.closeDatabase();
            closed = true;
        }
    }

    private void postStatistics(String text) {
        postStatistics(text, true);
    }

    // Sends text as the postTimerData field. On reply "1" a batch's rows are deleted and one saved
    // failure, if any, is posted next. On any other reply the text is saved in StringDBHelper and
    // the batch rows are still deleted, so the text stays only in the string store. Both paths
    // stop the idle poller and clear uploading for batches.
    private void postStatistics(String text, final boolean batch) {
        // Null or empty text posts nothing, but a batch still clears uploading so the next one can
        // start.
        if (text != null && !text.equalsIgnoreCase("") && text.length() > 0) {
            final String content = text;
            GalHttpRequest request = GalHttpRequest.requestWithURL(context, uploadUrl);
            request.addPostValue("postTimerData", text);
            try {
                Looper.myQueue();
            } catch (NullPointerException e) {
                Looper.prepare();
            }
            request.loadTextAsync(new GalHttpRequest.GalHttpLoadTextCallBack() {
                @Override
                public void textLoaded(String text) {
                    Log.i(logTag, "===============>>text" + text + "dateTimeList.size="
                            + (dateTimeList != null ? dateTimeList.size() : 0));
                    if (text.equalsIgnoreCase("1")) {
                        try {
                            if (batch && dateTimeList != null && dateTimeList.size() == 2) {
                                int hasDeleteCount = statisticsDb.deleteRange(dateTimeList.get(0),
                                        dateTimeList.get(1));
                                Log.i(logTag, "===============>>hasDeleteCount" + hasDeleteCount);
                            }

                            if (closed)
                                statisticsDb.closeDatabase();
                        } catch (Exception ex) {
                            Log.w(logTag, ex.toString());
                        }

                        // send the next stored batch that previously failed
                        List<StringDBHelper.StringItem> items = stringDb.getStrings(1);
                        // Each success resends one saved item, so a backlog drains one reply at a
                        // time.
                        if (items != null && items.size() > 0) {
                            StringDBHelper.StringItem item = items.get(0);
                            // The row is deleted before posting; if that post fails its text is
                            // saved again as a new row.
                            stringDb.deleteById(item.itemId);
                            postStatistics(item.text, false);
                        }
                    } else {
                        stringDb.insertStrings(new String[]{content});
                        try {
                            if (batch && dateTimeList != null && dateTimeList.size() == 2)
                                statisticsDb.deleteRange(dateTimeList.get(0), dateTimeList.get(1));
                        } catch (Exception ex) {
                            Log.w(logTag, ex.toString());
                        }
                    }

                    // Stopping the poller ends the 2-second idle wait and lets periodicTask start
                    // another later.
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }

                    if (idleCheckTask != null) {
                        idleCheckTask.cancel();
                        idleCheckTask = null;
                    }

                    if (batch)
                        uploading = false;
                }
            });
        } else if (batch)
            uploading = false;
    }

    // Runs the action directly on the main thread, otherwise posts it to the handler created in
    // init.
    private void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void trackEvent(String pageName, String eventKey, String eventValue) {
        if (!statEnabled) {
            return;
        }
        insertStatistics(pageName, eventKey, null, eventValue);
    }

    // Returns the database insert result; a record without a page name returns false and stays
    // queued, and a user id of 0 or less is replaced by the service's current userId.
    private boolean sendStatistics(Statistics statistics) {

        String name = statistics.getPageName();
        String eventValue = statistics.getAction();
        Log.i(logTag, "===============>>name=" + name + "|||eventValue=" + eventValue);
        if (name != null && !name.equalsIgnoreCase(""))
            return statisticsDb.insertStatistics(name, eventValue, statistics.getAppVersion(),
                    statistics.getChannel(), statistics.getUserId() > 0 ? statistics.getUserId() : userId,
                    statistics.getTime(), statistics.getRemark(), statistics.getExtraValue(),
                    statistics.getSessionId(), statistics.getStatus());
        else
            return false;
    }

    // extraValue becomes the record's extra value and eventValue its remark.
    public void trackEventWithRemark(String pageName, String eventKey, String extraValue, String eventValue) {
        if (!statEnabled) {
            return;
        }
        insertStatistics(pageName, eventKey, extraValue, eventValue);
    }

    // Lets callers reset the flag by hand; trackStart and trackExit act only while it is false.
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    // Records the start event, flushes and uploads, then sets closed as trackExit does, but leaves
    // the timers and database open.
    public void trackStart(String pageNameStart, String eventKeyStart) {
        if (!closed) {
            Log.i(logTag, "pageName=" + pageNameStart + " action=" + eventKeyStart);
            trackPage(pageNameStart, eventKeyStart);
            checkAvailableData(true);
            closed = true;
        }
    }

    // Matches the home page id from init, ignoring case.
    private boolean isHomePage(String currentPageId) {
        return currentPageId != null && !currentPageId.equalsIgnoreCase("")
                && currentPageId.equalsIgnoreCase(homePageId);
    }

    private void reserved() {
    }
}
