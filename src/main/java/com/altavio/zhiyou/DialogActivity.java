/*
 * Shows a list of job type names as a bottom sheet covering half the screen and returns the tapped
 * one to the caller. onCreate sets up a fullscreen, untitled window, sizes it in init, then reads
 * the jobtype extra and fills the ListView with each getType_name. A tap sets result 777 with
 * jobname and position, while the cancel button finishes with no result set. finish always plays
 * the dialog_exit animation.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.swipeview.JobType;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位大类选择的dialog，选中后以777返回类名和位置
 */
public class DialogActivity extends BaseActivity implements View.OnClickListener {
	private ListView dialog_lv;
	private static int screenHeight;
	private Button button_cancle;
	private List<JobType> jobType;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.acitivity_dialog);
		// init must run after setContentView because it looks up button_cancle in the inflated
		// layout.
		init();

		// A missing extra becomes an empty list rather than null, so both the list setup and the
		// tap handler can run.
		jobType = (List<JobType>) getIntent().getSerializableExtra("jobtype");
		if (jobType == null) {
			jobType = new ArrayList<JobType>();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < jobType.size(); i++) {
			names.add(jobType.get(i).getType_name());
		}
		dialog_lv = (ListView) findViewById(R.id.dialog_lv);
		dialog_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		dialog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent();
				i.putExtra("jobname", jobType.get(arg2).getType_name());
				// position is also the index into jobType, since names is built in the same order.
				i.putExtra("position", arg2);
				setResult(777, i);
				finish();
			}
		});
	}

	private void init() {
		// 获取Dialog布局
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 设置宽度
		lp.gravity = Gravity.BOTTOM;
		// Half the display height, e.g. 1920 gives 960; the cancel button then gets a sixth of
		// that, 160.
		lp.height = screenHeight / 2; // 设置高度
		this.getWindow().setAttributes(lp);

		button_cancle = (Button) findViewById(R.id.button_cancle);
		button_cancle.setOnClickListener(this);
		button_cancle.setHeight(lp.height / 6);
	}

	@Override
	public void finish() {
		// The transition is set right after finish so it applies to this closing; 0 means the
		// activity underneath gets no entering animation.
		super.finish();
		// dialog退出动画
		this.overridePendingTransition(0, R.anim.dialog_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancle:
			finish();
			break;

		default:
			break;
		}
	}
}
