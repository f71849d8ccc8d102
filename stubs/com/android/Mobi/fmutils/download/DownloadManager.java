// Stand-in for the in-house fmutils library (Volley-shaped networking): the file downloader, tasks keyed by URL.
package com.android.Mobi.fmutils.download;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/** Runs at most `threads` downloads at once on the queue; the others wait in the order added. */
public class DownloadManager {

	private final RequestQueue queue;
	private final int threads;
	private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

	public DownloadManager(RequestQueue queue, int threads) {
		this.queue = queue;
		this.threads = threads;
	}

	/**
	 * Starts (or queues) a download of url into savePath. If a task for url is still waiting,
	 * running or paused, that task is returned and callback replaces its callback.
	 */
	public synchronized DownloadTask download(String savePath, String url, RequestCallback callback) {
		DownloadTask task = tasks.get(url);
		if (task != null && task.isActive()) {
			task.listener = callback;
			return task;
		}
		task = new DownloadTask(this, savePath, url, callback);
		tasks.put(url, task);
		schedule();
		return task;
	}

	public synchronized boolean hasTask(String url) {
		return tasks.containsKey(url);
	}

	/** Forgets the task of url, stopping it first if it is still active. */
	public void removeTask(String url) {
		DownloadTask task;
		synchronized (this) {
			task = tasks.remove(url);
		}
		if (task != null) {
			task.stop();
		}
	}

	/** Starts waiting tasks while fewer than `threads` run. */
	synchronized void schedule() {
		int running = 0;
		for (DownloadTask task : tasks.values()) {
			if (task.getStatus() == DownloadTask.STATUS_RUNNING) {
				running++;
			}
		}
		for (DownloadTask task : tasks.values()) {
			if (running >= threads) {
				break;
			}
			Request request = task.start();
			if (request != null) {
				queue.add(request);
				running++;
			}
		}
	}
}
