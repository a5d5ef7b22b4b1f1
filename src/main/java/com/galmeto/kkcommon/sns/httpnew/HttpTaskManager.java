package com.galmeto.kkcommon.sns.httpnew;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs HTTP tasks off the main thread: addTask queues them and runs them one after another, in the
 * order added; execute runs a task at once on a thread of its own.
 */
public class HttpTaskManager {

	private static final ThreadFactory DAEMON = runnable -> {
		Thread thread = new Thread(runnable, "http-task");
		thread.setDaemon(true);
		return thread;
	};

	private static final HttpTaskManager INSTANCE = new HttpTaskManager();

	private final ExecutorService queue = Executors.newSingleThreadExecutor(DAEMON);
	private final ExecutorService direct = Executors.newCachedThreadPool(DAEMON);

	public static HttpTaskManager getInstance() {
		return INSTANCE;
	}

	public void addTask(HttpTask<?> task) {
		queue.execute(task::run);
	}

	public void execute(HttpTask<?> task) {
		direct.execute(task::run);
	}
}
