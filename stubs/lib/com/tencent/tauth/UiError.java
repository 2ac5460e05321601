/*
 * Stand-in for the QQ SDK's UiError (service not rebuilt): the error a share listener receives.
 */
package com.tencent.tauth;

public class UiError {

	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
