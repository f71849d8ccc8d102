// Stand-in for the in-house fmutils library (Volley-shaped networking): the request queue.
package com.android.Mobi.fmutils;

import android.os.Handler;
import android.os.Looper;

import com.android.Mobi.fmutils.request.Request;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs requests on its own worker threads (idle threads end after 30 s). Callbacks are posted to
 * the main looper by the requests themselves.
 */
public class RequestQueue {

	private final ThreadPoolExecutor executor;
	private final Set<Request> pending = ConcurrentHashMap.newKeySet();
	private volatile boolean stopped;

	RequestQueue(int threads) {
		executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), r -> {
					Thread t = new Thread(r, "fmutils-queue");
					t.setDaemon(true);
					return t;
				});
		executor.allowCoreThreadTimeOut(true);
	}

	/** Requests added after stop() never run. */
	public void add(final Request request) {
		if (stopped) {
			return;
		}
		pending.add(request);
		executor.execute(() -> {
			try {
				if (!request.isCanceled()) {
					request.perform();
				}
			} finally {
				// after the callbacks already posted, so track(tag) still reaches an undelivered reply
				new Handler(Looper.getMainLooper()).post(() -> pending.remove(request));
			}
		});
	}

	/** Cancels every pending request whose tag equals tag; their callbacks are not delivered. */
	public void track(String tag) {
		for (Request request : pending) {
			if (tag.equals(request.getTag())) {
				request.cancel();
			}
		}
	}

	/** Cancels everything pending and ends the worker threads. */
	public void stop() {
		stopped = true;
		for (Request request : pending) {
			request.cancel();
		}
		executor.shutdownNow();
	}
}
