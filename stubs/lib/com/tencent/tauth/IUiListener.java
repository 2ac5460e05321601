/*
 * Stand-in for the QQ SDK's IUiListener (service not rebuilt): how a QQ / Qzone share answers.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
