/*
 * Lazily builds one Handler on the main looper; synchronized so concurrent first calls share a
 * single instance.
 */
package com.altavio.zhiyou;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程的 Handler，用来把分享等调用放到 UI 线程执行
 */
public class ThreadManager {
	private static Handler mainHandler;

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
