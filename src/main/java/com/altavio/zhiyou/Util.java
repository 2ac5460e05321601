/*
 * Helpers for sharing. toastMessage can log under tag Util at the level named by logLevel, and
 * then posts the toast to the activity's UI thread, so it can be called from any thread.
 * bmpToByteArray encodes a bitmap as PNG bytes.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 分享用的工具：提示信息、图片转字节
 */
public class Util {
	private static final String TAG = "Util";

	/**
	 * 在主线程弹出提示
	 */
	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/**
	 * 在主线程弹出提示，并按 logLevel（v、d、i、w、e）写日志
	 */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		// A null or unknown level skips logging but still shows the toast.
		if ("v".equals(logLevel)) {
			Log.v(TAG, message);
		} else if ("d".equals(logLevel)) {
			Log.d(TAG, message);
		} else if ("i".equals(logLevel)) {
			Log.i(TAG, message);
		} else if ("w".equals(logLevel)) {
			Log.w(TAG, message);
		} else if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 图片转成 PNG 字节（微信分享的缩略图）
	 * @param bmp 图片
	 * @param needRecycle 转完是否回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compress has read the pixels; the caller must not use bmp
			// afterwards when needRecycle is true.
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// The bytes were already copied out, and closing a ByteArrayOutputStream has no effect
			// on them.
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
