/*
 * Bottom-sheet date picker covering half the screen. Confirming returns the chosen date as
 * yyyy-MM-dd under time with result 800, and cancelling just closes. The window setup is the same
 * as for the job type dialog, and init must run after setContentView because it finds the picker
 * and both buttons there.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

/**
 * 宣讲会时间选择的dialog，确定后以800返回 yyyy-MM-dd 格式的 time
 */
public class DialogActivityThree extends BaseActivity implements View.OnClickListener {
	private static int screenHeight;
	private Button button_cancle;
	private Button btnSubmit;
	private DatePicker datePicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_dlogthree);
		init();
	}

	private void init() {
		// 获取Dialog布局
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 设置宽度
		lp.gravity = Gravity.BOTTOM;
		lp.height = screenHeight / 2; // 设置高度
		this.getWindow().setAttributes(lp);

		datePicker = (DatePicker) findViewById(R.id.timepicker);
		button_cancle = (Button) findViewById(R.id.button_cancle);
		button_cancle.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// dialog退出动画
		this.overridePendingTransition(0, R.anim.dialog_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// DatePicker months are 0-based, so one is added.
			int month = datePicker.getMonth() + 1;
			int day = datePicker.getDayOfMonth();
			// Month and day are zero-padded by hand: year Y, month index 2 and day 5 give Y-03-05.
			String time = datePicker.getYear() + "-" + (month < 10 ? "0" + month : month)
					+ "-" + (day < 10 ? "0" + day : day);
			Intent i = new Intent();
			i.putExtra("time", time);
			setResult(800, i);
			// Both submit and cancel go through the overridden finish, so both play the exit
			// animation.
			finish();
			break;
		case R.id.button_cancle:
			finish();
			break;

		default:
			break;
		}
	}
}
