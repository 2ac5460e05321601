/*
 * Lets the user pick a job type from two rows and returns it with result code 159: unit 0 labelled
 * 实习, or unit 1 labelled 全职. Select_job_Activity reads both extras under that code.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Select_job_type_Activity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_job_type);
		RelativeLayout select_job_type_rl=(RelativeLayout) findViewById(R.id.select_job_type_rl);
		select_job_type_rl.setOnClickListener(this);
		TextView name=(TextView) findViewById(R.id.toutou_title);
		name.setText("岗位类型");
		RelativeLayout select_job_type_rl2=(RelativeLayout) findViewById(R.id.select_job_type_rl2);
		select_job_type_rl2.setOnClickListener(this);
	}
	public void redback(View v){
		finish();
	}
	@Override
	public void onClick(View v) {
		// Each row closes the screen at once; closing through redback sets no result.
		switch (v.getId()) {
		case R.id.select_job_type_rl:
			Intent intent=new Intent();
			intent.putExtra("unit", "0");
			intent.putExtra("unitContent", "实习");
			setResult(159, intent);
			finish();
			break;
		case R.id.select_job_type_rl2:
			Intent intent1=new Intent();
			intent1.putExtra("unit", "1");
			intent1.putExtra("unitContent", "全职");
			setResult(159, intent1);
			finish();
			break;
		}
	}

}
