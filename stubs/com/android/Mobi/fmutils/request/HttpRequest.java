// Stand-in for the in-house fmutils library (Volley-shaped networking): a JSON request to a full URL.
package com.android.Mobi.fmutils.request;

import com.android.Mobi.fmutils.RequestCallback;

/** A null body is sent as GET, any other body as a POST of JSON text. */
public class HttpRequest extends Request {

	private final String url;
	private final String body;

	public HttpRequest(String url, String body, RequestCallback callback) {
		super(callback);
		this.url = url;
		this.body = body;
	}

	@Override
	public void perform() {
		fetchJson(url, body == null ? "GET" : "POST", body);
	}
}
