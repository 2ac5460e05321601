/*
 * Stand-in for xUtils' HttpException (library not served as a jar): the failure handed to
 * RequestCallBack.onFailure when a request can't be sent or the server answers with an error status.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
