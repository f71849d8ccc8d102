// Stand-in for the in-house fmutils library (Volley-shaped networking): the error handed to RequestCallback.onError.
package com.android.Mobi.fmutils;

/**
 * response is null when no HTTP status was received (connection or parse failure).
 */
public class RequestError extends Exception {

	public final Response response;

	public RequestError(Response response, Throwable cause) {
		super(response != null ? "HTTP " + response.statusCode : null, cause);
		this.response = response;
	}

	/** The HTTP answer that caused the error. */
	public static class Response {
		public final int statusCode;

		public Response(int statusCode) {
			this.statusCode = statusCode;
		}
	}
}
