// Stand-in for the in-house fmutils library (Volley-shaped networking): one resumable file download.
package com.android.Mobi.fmutils.download;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.android.Mobi.fmutils.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Data is written to savePath + ".tmp" and renamed when complete. A later start continues the
 * .tmp with a Range request; a 416 answer is reported as onError with statusCode 416 (the .tmp is
 * then stale). Callbacks, on the main looper: onStart, onLoading(total, done)..., then
 * onResponse(null) or onError. Pausing or stopping delivers nothing further.
 */
public class DownloadTask {

	static final int STATUS_WAITING = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_DONE = 3;
	static final int STATUS_STOPPED = 4;
	public static final int STATUS_FAILED = 5;

	/** Least time between two onLoading calls. */
	private static final long PROGRESS_INTERVAL_MS = 100;

	private final DownloadManager manager;
	private final String savePath;
	private final String url;
	volatile RequestCallback listener;
	private volatile int status = STATUS_WAITING;
	private volatile int timeoutMs = 30000;
	private Worker worker;

	DownloadTask(DownloadManager manager, String savePath, String url, RequestCallback callback) {
		this.manager = manager;
		this.savePath = savePath;
		this.url = url;
		this.listener = callback;
	}

	/** 0 waiting, 1 running, 2 paused, 3 done, 4 stopped, 5 failed. */
	public int getStatus() {
		return status;
	}

	public void pause() {
		synchronized (this) {
			if (status != STATUS_WAITING && status != STATUS_RUNNING) {
				return;
			}
			status = STATUS_PAUSED;
			cancelWorker();
		}
		manager.schedule();
	}

	public void resume() {
		synchronized (this) {
			if (status != STATUS_PAUSED) {
				return;
			}
			status = STATUS_WAITING;
		}
		manager.schedule();
	}

	public void stop() {
		synchronized (this) {
			if (!isActive()) {
				return;
			}
			status = STATUS_STOPPED;
			cancelWorker();
		}
		manager.schedule();
	}

	/** Connect and read timeout of the next connection, in ms. */
	public void setTimeout(int ms) {
		timeoutMs = ms;
	}

	boolean isActive() {
		return status == STATUS_WAITING || status == STATUS_RUNNING || status == STATUS_PAUSED;
	}

	/** Called by the manager: marks a waiting task running and returns the request to queue, else null. */
	synchronized Request start() {
		if (status != STATUS_WAITING) {
			return null;
		}
		status = STATUS_RUNNING;
		worker = new Worker();
		return worker;
	}

	private void cancelWorker() {
		if (worker != null) {
			worker.cancel();
			worker = null;
		}
	}

	/** Ends a run: sets status unless the task was paused or stopped meanwhile. */
	private boolean finish(Worker w, int newStatus) {
		synchronized (this) {
			if (worker != w) {
				return false;
			}
			worker = null;
			status = newStatus;
		}
		manager.schedule();
		return true;
	}

	private class Worker extends Request {

		Worker() {
			super(null);
		}

		@Override
		public void perform() {
			deliver(() -> listener.onStart());
			File target = new File(savePath);
			File tmp = new File(savePath + ".tmp");
			HttpURLConnection conn = null;
			try {
				if (target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				long done = tmp.length();
				conn = open(url, timeoutMs);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					fail(new RequestError(new RequestError.Response(code), null));
					return;
				}
				long length = conn.getContentLengthLong();
				final long total = length < 0 ? -1 : done + length;
				long lastReport = 0;
				try (InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(tmp, done > 0)) {
					byte[] buffer = new byte[8192];
					int n;
					while (!isCanceled() && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						long now = System.currentTimeMillis();
						if (now - lastReport >= PROGRESS_INTERVAL_MS || done == total) {
							lastReport = now;
							final long sofar = done;
							deliver(() -> listener.onLoading(total, sofar));
						}
					}
				}
				if (isCanceled()) {
					// paused or stopped: keep the .tmp; a cancel from the queue counts as stop
					finish(this, STATUS_STOPPED);
					return;
				}
				if ((target.exists() && !target.delete()) || !tmp.renameTo(target)) {
					throw new IOException("cannot move " + tmp + " to " + target);
				}
				if (finish(this, STATUS_DONE)) {
					deliver(() -> listener.onResponse(null));
				}
			} catch (IOException e) {
				fail(new RequestError(null, e));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void fail(final RequestError error) {
			if (finish(this, STATUS_FAILED)) {
				deliver(() -> listener.onError(error));
			}
		}
	}
}
