// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app: holds the request method the callers name.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * xUtils 2 also defines GET, PUT, DELETE and the other HTTP methods.
		 */
		POST
	}
}
