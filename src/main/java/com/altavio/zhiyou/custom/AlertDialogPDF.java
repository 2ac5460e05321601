/*
 * Reuses the alert layout as a progress box. builder() sets the title and the first progress text
 * and hides the message, buttons and dividers, and setUpdateText changes the progress text while
 * the box is showing. builder() must run before every other method except dismssDialog.
 */
package com.altavio.zhiyou.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.zhiyou.R;

/**
 * 生成PDF简历时的进度提示框，下载结束由调用方关闭
 */
public class AlertDialogPDF {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView progress_tv_pdf;
	private Display display;

	public AlertDialogPDF(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AlertDialogPDF builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("生成简历");
		progress_tv_pdf = (TextView) view.findViewById(R.id.progress_tv_pdf);
		progress_tv_pdf.setText("正在获取简历…");
		// 只显示标题和进度，不显示内容和按钮
		view.findViewById(R.id.txt_msg).setVisibility(View.GONE);
		view.findViewById(R.id.btn_neg_line).setVisibility(View.GONE);
		view.findViewById(R.id.btn_neg).setVisibility(View.GONE);
		view.findViewById(R.id.btn_pos).setVisibility(View.GONE);
		view.findViewById(R.id.img_line).setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Taps outside are ignored, so only the caller or the back key closes the box.
		dialog.setCanceledOnTouchOutside(false);

		// Uses the same card width as the alert, 85 percent of the screen, for example 918 pixels
		// on a 1080-pixel screen.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	/**
	 * 更新进度文字
	 */
	public void setUpdateText(String text) {
		progress_tv_pdf.setText(text);
	}

	public void show() {
		dialog.show();
	}

	public void dismssDialog() {
		// Does nothing before builder() has run or when the box is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
