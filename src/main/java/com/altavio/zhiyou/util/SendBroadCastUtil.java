package com.altavio.zhiyou.util;

import android.content.Context;
import android.content.Intent;

/**
 * 发送广播的工具类
 */
public class SendBroadCastUtil {
	private static SendBroadCastUtil instance = null;

	/**
	 * Creates the instance lazily on first call. Every later call returns that same object.
	 */
	public static SendBroadCastUtil getInstance() {
		if (instance == null) {
			instance = new SendBroadCastUtil();
		}
		return instance;
	}

	private SendBroadCastUtil() {

	}

	/**发送Broadcast
	 * @param context 上下文
	 * @param intent 意图
	 * @param actionStr 过滤字符串;is action filter string
	 */
	public void sendBroadCast(Context context, Intent intent, String actionStr) {
		// Overwrites any action already set on the caller's intent. The intent object itself is
		// changed.
		intent.setAction(actionStr);
		context.sendBroadcast(intent);
	}
}
