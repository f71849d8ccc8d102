// Stand-in for the in-house fmutils library (Volley-shaped networking): the base of everything a RequestQueue runs.
package com.android.Mobi.fmutils.request;

import android.os.Handler;
import android.os.Looper;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class Request {

	static final int TIMEOUT_MS = 15000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	protected final RequestCallback callback;
	private Object tag;
	private boolean shouldCache;
	private volatile boolean canceled;

	protected Request(RequestCallback callback) {
		this.callback = callback;
	}

	/**
	 * Kept for the callers; the server sends no cache headers, so there is never a fresh cached
	 * answer and every request goes to the network.
	 */
	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** After this no callback of the request is delivered. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Does the work on a queue thread and delivers the results through deliver(). */
	public abstract void perform();

	/** Runs r on the main looper unless the request has been canceled by then. */
	protected final void deliver(final Runnable r) {
		handler.post(() -> {
			if (!canceled) {
				r.run();
			}
		});
	}

	protected static HttpURLConnection open(String url, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		conn.setUseCaches(false);
		return conn;
	}

	protected static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Sends body (null: none) with method and delivers the answer parsed as a JSONObject. */
	final void fetchJson(String url, String method, String body) {
		deliver(callback::onStart);
		HttpURLConnection conn = null;
		try {
			conn = open(url, TIMEOUT_MS);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				final RequestError error = new RequestError(new RequestError.Response(code), null);
				deliver(() -> callback.onError(error));
				return;
			}
			final JSONObject json;
			try (InputStream in = conn.getInputStream()) {
				json = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
			}
			deliver(() -> callback.onResponse(json));
		} catch (IOException | JSONException e) {
			final RequestError error = new RequestError(null, e);
			deliver(() -> callback.onError(error));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
