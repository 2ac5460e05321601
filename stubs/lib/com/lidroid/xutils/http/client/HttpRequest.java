/*
 * Stand-in for xUtils' HttpRequest (library not served as a jar): holds only the HTTP method
 * names that HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
