/*
 * Lets a student set job preferences by opening an industry picker (request 110) or a city picker
 * (request 301) and waiting for a result. onActivityResult puts the returned city name into
 * st_indrsy_tvcity and keeps the city id and name in fields.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 *就职意向 
 */
public class StudentSelectJobOrientionActivity extends BaseActivity implements View.OnClickListener {

	private TextView st_indrsy_tvcity;
	/**
	 * Filled only from a city result; null until one arrives.
	 */
	private String city_id;
	private String city_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_job_oriention);
		initView();
	}
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	private void initView() {
		 st_indrsy_tvcity = (TextView) findViewById(R.id.st_indrsy_tvcity);

		TextView titleInfo = (TextView) findViewById(R.id.toutou_title);
		titleInfo.setText("就职意向");
		//选择行业的
		LinearLayout st_job_industy_ll = (LinearLayout) findViewById(R.id.st_job_industy_ll);
		st_job_industy_ll.setOnClickListener(this);
		//选择城市
		LinearLayout st_job_city_ll = (LinearLayout) findViewById(R.id.st_job_city_ll);
		st_job_city_ll.setOnClickListener(this);
		//我的工资
		LinearLayout st_job_salary_ll = (LinearLayout) findViewById(R.id.st_job_salary_ll);
		st_job_salary_ll.setOnClickListener(this);
		//提交button
		Button st_job_button = (Button) findViewById(R.id.st_job_button);
		st_job_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.st_job_industy_ll://进入选择行业
			Intent intent = new Intent(this, StudentIndusySelectActivity.class);
			startActivityForResult(intent, 110);
			break;
		case R.id.st_job_city_ll://进入选择城市
			Intent intent2 = new Intent(this, StudentIndusySelectCityActivity.class);
			startActivityForResult(intent2, 301);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on resultCode, not requestCode, so only a result returned with code 301 fills
		// the city; a result with any other code changes nothing.
		switch (resultCode) {
		case 301:
			//获取上个页面传递的id和名字
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			st_indrsy_tvcity.setText(city_name);
			break;
		default:
			break;
		}
	}
	public void redback(View v) {
		finish();
	}
}
