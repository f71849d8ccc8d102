// Stand-in for the in-house fmutils library (Volley-shaped networking): one image fetch on the queue.
package com.android.Mobi.fmutils.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.android.Mobi.fmutils.request.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class ImageRequest extends Request {

	private final String url;
	private final LruCache<String, Bitmap> cache;

	ImageRequest(String url, LruCache<String, Bitmap> cache, RequestCallback callback) {
		super(callback);
		this.url = url;
		this.cache = cache;
	}

	@Override
	public void perform() {
		HttpURLConnection conn = null;
		try {
			conn = open(url, 15000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				final RequestError error = new RequestError(new RequestError.Response(code), null);
				deliver(() -> callback.onError(error));
				return;
			}
			byte[] data;
			try (InputStream in = conn.getInputStream()) {
				data = readAll(in);
			}
			final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				throw new IOException("not an image: " + url);
			}
			if (cache != null) {
				cache.put(url, bitmap);
			}
			deliver(() -> callback.onResponse(bitmap));
		} catch (IOException e) {
			final RequestError error = new RequestError(null, e);
			deliver(() -> callback.onError(error));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
