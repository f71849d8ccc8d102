// Stand-in for the in-house fmutils library (Volley-shaped networking): a JSON request to a server endpoint.
package com.android.Mobi.fmutils.request;

import android.content.Context;

import com.android.Mobi.fmutils.NetworkHelper;
import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.FMUtil;

/** method: 0 GET, 1 POST, 2 PUT, 3 DELETE. The URL is NetworkHelper.buildUrl(endpoint). */
public class PostRequest extends Request {

	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

	private final String url;
	private final String body;
	private final String method;

	public PostRequest(Context context, String endpoint, String jsonBody, FMUtil fmUtil,
			RequestCallback callback, int method) {
		super(callback);
		this.url = NetworkHelper.buildUrl(context, endpoint, fmUtil);
		this.body = jsonBody;
		this.method = METHODS[method];
	}

	@Override
	public void perform() {
		fetchJson(url, method, "GET".equals(method) ? null : body);
	}
}
