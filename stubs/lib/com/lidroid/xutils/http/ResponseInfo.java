/*
 * Stand-in for xUtils' ResponseInfo (library not served as a jar): what a finished request hands
 * to RequestCallBack.onSuccess, the body (a String, or the downloaded File) and the status line's phrase.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;
	public final String reasonPhrase;

	public ResponseInfo(T result, String reasonPhrase) {
		this.result = result;
		this.reasonPhrase = reasonPhrase;
	}
}
