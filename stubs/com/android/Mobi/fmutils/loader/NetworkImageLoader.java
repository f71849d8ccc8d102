// Stand-in for the in-house fmutils library (Volley-shaped networking): fetches images by URL for NetworkImageView.
package com.android.Mobi.fmutils.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestQueue;

public class NetworkImageLoader {

	private final RequestQueue queue;
	private final LruCache<String, Bitmap> cache;

	/** cache may be null: then every image is fetched again. */
	public NetworkImageLoader(RequestQueue queue, LruCache<String, Bitmap> cache) {
		this.queue = queue;
		this.cache = cache;
	}

	/**
	 * Hands the Bitmap to callback.onResponse (at once when cached, else on the main looper after
	 * the fetch), or calls onError.
	 */
	public void get(String url, RequestCallback callback) {
		Bitmap cached = cache == null ? null : cache.get(url);
		if (cached != null) {
			callback.onResponse(cached);
			return;
		}
		queue.add(new ImageRequest(url, cache, callback));
	}
}
