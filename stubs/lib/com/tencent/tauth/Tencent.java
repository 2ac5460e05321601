/*
 * Stand-in for the QQ SDK's Tencent entry point (service not rebuilt): a share to QQ or Qzone
 * keeps the Bundle it was given in lastShared (lastSharedTo says where) and answers the listener
 * onComplete on the main thread, as a finished share does. Nothing leaves the device.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String SHARED_TO_QQ = "QQ";
	public static final String SHARED_TO_QZONE = "QZONE";

	/** 最近一次分享的内容与去处，供测试与运行查看 */
	public static Bundle lastShared;
	public static String lastSharedTo;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(SHARED_TO_QQ, params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(SHARED_TO_QZONE, params, listener);
	}

	/**
	 * 替身不打开 QQ 的界面，分享已在 share 中答复；若 QQ 的界面带着分享的请求码（10103 QQ、10104 QQ空间）
	 * 回到应用，如 SDK 一样把结果交给 listener：RESULT_OK 为 onComplete，否则 onCancel
	 */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if ((requestCode == 10103 || requestCode == 10104) && listener != null) {
			if (resultCode == Activity.RESULT_OK) {
				listener.onComplete(new JSONObject());
			} else {
				listener.onCancel();
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void share(String to, Bundle params, final IUiListener listener) {
		lastShared = params;
		lastSharedTo = to;
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(response);
				}
			});
		}
	}
}
