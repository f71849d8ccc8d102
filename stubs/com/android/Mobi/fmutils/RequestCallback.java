// Stand-in for the in-house fmutils library (Volley-shaped networking): the callback of requests and downloads.
package com.android.Mobi.fmutils;

/**
 * Every method runs on the main looper. Requests call onStart, then onResponse (a JSONObject) or
 * onError. Downloads call onStart, onLoading (repeatedly), then onResponse(null) or onError.
 */
public class RequestCallback {

	public void onStart() {
	}

	public void onResponse(Object response) {
	}

	public void onError(RequestError error) {
	}

	public void onLoading(long total, long done) {
	}
}
