/*
 * Wraps a Context to show and dismiss one reusable loading dialog and to read the device's
 * ANDROID_ID. The dialog is built on the first show and then kept, so repeated show and dismiss
 * pairs from successive requests reuse the same dialog.
 */
package com.altavio.zhiyou.util;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;

import com.altavio.zhiyou.R;

/**
 * 加载提示框和设备id
 */
public class ContextUtil {
	private Context context;
	/**
	 * Created lazily and kept for the life of this helper.
	 */
	private Dialog processDialog;

	public ContextUtil(Context context) {
		this.context = context;
	}

	/**
	 * 显示加载提示框
	 * @param cancelable 是否可以按返回键取消
	 */
	public void showProcessDialog(boolean cancelable) {
		if (processDialog == null) {
			processDialog = new Dialog(context);
			processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			processDialog.setContentView(R.layout.progressbar_loading_anim);
			processDialog.setCanceledOnTouchOutside(false);
		}
		// The cancelable flag is applied on every call, including when the dialog is reused.
		processDialog.setCancelable(cancelable);
		// Skipping show while the dialog is already visible keeps overlapping requests from
		// stacking dialogs; the first dismiss then closes it for all of them.
		if (!processDialog.isShowing()) {
			processDialog.show();
		}
	}

	/**
	 * 关闭加载提示框，没有显示时什么也不做
	 */
	public void dismissProcessDialog() {
		if (processDialog != null && processDialog.isShowing()) {
			processDialog.dismiss();
		}
	}

	/**
	 * 获取设备id（ANDROID_ID）
	 */
	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
