/*
 * A 60-second countdown with 1-second ticks that drives the given button. Each tick disables the
 * button and shows the whole seconds left; when it finishes, the button is enabled again and shows
 * endText. Nothing happens until the caller calls start(), which is inherited from CountDownTimer.
 */
package com.altavio.zhiyou.custom;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：60 秒内按钮显示剩余秒数且不可点，结束后显示给定文字并恢复可点
 */
public class MyCountTimer extends CountDownTimer {
	private static final long MILLIS_IN_FUTURE = 60 * 1000;
	private static final long COUNT_DOWN_INTERVAL = 1000;

	private TextView btn;
	private String endText;

	/**
	 * @param btn 显示倒计时的按钮
	 * @param endText 倒计时结束后按钮上的文字
	 */
	public MyCountTimer(TextView btn, String endText) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.btn = btn;
		this.endText = endText;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// Integer division truncates the remaining time; 59,400 ms, for example, shows as "59秒".
		btn.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setText(endText);
	}
}
