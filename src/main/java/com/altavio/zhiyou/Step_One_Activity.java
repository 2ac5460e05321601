/*
 * Two-page guide that swaps layouts inside one activity: page one offers next and skip, and page
 * two offers previous and close. Each show method calls setContentView and then binds its own
 * buttons again.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 人才库的新手引导：两页，第一页选城市，第二页搜索人才
 */
public class Step_One_Activity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showStepOne();
	}

	private void showStepOne() {
		setContentView(R.layout.step_float_one);
		// Listeners have to be set again after each setContentView because the old views are
		// discarded.
		findViewById(R.id.step_right_Ac).setOnClickListener(this);
		findViewById(R.id.step_one_finish).setOnClickListener(this);
	}

	private void showStepTwo() {
		setContentView(R.layout.step_float_two);
		findViewById(R.id.step_left_img).setOnClickListener(this);
		findViewById(R.id.step_close_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step_right_Ac:// 下一步
			showStepTwo();
			break;
		case R.id.step_left_img:// 上一步
			showStepOne();
			break;
		// Skip on page one and close on page two both simply end the guide.
		case R.id.step_one_finish:// 跳过
		case R.id.step_close_img:// 完成
			finish();
			break;
		default:
			break;
		}
	}
}
