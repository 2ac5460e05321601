/*
 * Stand-in for xUtils' RequestCallBack (library not served as a jar): the answer of an HttpUtils
 * request, called on the main thread. onStart and onLoading are optional hooks.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** 请求开始前 */
	public void onStart() {
	}

	/** 下载进度：total 为总字节数，current 为已收到的字节数 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
