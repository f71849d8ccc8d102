// Stand-in for the in-house fmutils library (Volley-shaped networking): queue factory and server URLs.
package com.android.Mobi.fmutils;

import android.content.Context;

public class NetworkHelper {

	/** The server base URL; the system property fmutils.baseUrl overrides it. Ends with '/'. */
	static final String DEFAULT_BASE_URL = "http://localhost:8765/";

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(4);
	}

	public static String buildUrl(Context context, String endpoint, FMUtil fmUtil) {
		return System.getProperty("fmutils.baseUrl", DEFAULT_BASE_URL) + endpoint;
	}
}
