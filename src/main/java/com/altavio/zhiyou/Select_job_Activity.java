/*
 * Collects job search criteria and returns them to the caller: job type, position, city, and a
 * keyword that can mean either a company or a job title. Initial values arrive through the
 * launching intent. The three rows open picker screens, and onActivityResult writes their results
 * back into the fields and labels. The search button packs all fields into an intent under result
 * code 999 and finishes, with word_type telling the caller how to read key_word.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavio.zhiyou.custom.ClearEditText;

/**
 * @function 查找职位
 */
public class Select_job_Activity extends BaseActivity implements OnClickListener{
	/**
	 * Stays all when the keyword box is blank; otherwise the search button sets it to job or
	 * company from flag.
	 */
	private String word_type = "all";
	private LinearLayout city_ll;
	private TextView select_one_oritv,select_two_tv,select_three_tv,city_tv;
	private ClearEditText tlent_exit;
	private ImageView down_img;
	private String indus,title2,city_id,city_name,unit;
	private boolean flag;//true是职位名，false是公司名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_job);
		initView();
	}

	private void initView() {
		TextView name = (TextView) findViewById(R.id.toutou_title);
		name.setText("查找职位");
		down_img=(ImageView) findViewById(R.id.down_img2);
		down_img.setBackgroundResource(R.drawable.arrow_down_shop);
		city_ll=(LinearLayout) findViewById(R.id.city_ll2);
		city_ll.setOnClickListener(this);
		city_tv=(TextView) findViewById(R.id.city_tv2);
		tlent_exit=(ClearEditText) findViewById(R.id.tlent_exit2);
		tlent_exit.setHint("请输入公司名称");
		tlent_exit.setTextSize(14);
		city_tv.setText("公司名");
		RelativeLayout select_one_rl=(RelativeLayout) findViewById(R.id.select_one_rl);
		select_one_rl.setOnClickListener(this);
		RelativeLayout select_two_rl=(RelativeLayout) findViewById(R.id.select_two_rl);
		select_two_rl.setOnClickListener(this);
		RelativeLayout select_three_rl=(RelativeLayout) findViewById(R.id.select_three_rl);
		select_three_rl.setOnClickListener(this);
		select_one_oritv=(TextView) findViewById(R.id.select_one_oritv);
		select_two_tv=(TextView) findViewById(R.id.select_two_tv);
		select_three_tv=(TextView) findViewById(R.id.select_three_tv);
		Button select_job_btn=(Button) findViewById(R.id.select_job_btn);
		city_name = getIntent().getStringExtra("city_name");
		indus = getIntent().getStringExtra("indus");
		unit = getIntent().getStringExtra("unit");
		city_id = getIntent().getStringExtra("city_id");
		title2 = getIntent().getStringExtra("title");
		// unit 0 shows 实习 and 1 shows 全职; any other value leaves the layout text.
		if ("0".equals(unit)) {
			select_one_oritv.setText("实习");
		}else if ("1".equals(unit)) {
			select_one_oritv.setText("全职");
		}
		select_three_tv.setText(city_name);
		if (!TextUtils.isEmpty(title2)) {
			select_two_tv.setText(title2);
		}
		select_job_btn.setOnClickListener(this);
	}
	public void redback(View v){
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Branches on result codes: 159 from the job type picker with unit and unitContent, 301
		// with the city, 913 with job_type_id and resume.
		switch (resultCode) {
		case 159:
			select_one_oritv.setText(data.getStringExtra("unitContent"));
			unit =  data.getStringExtra("unit");
			break;
		case 301://选择城市返回的值
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			select_three_tv.setText(city_name);
			break;
		case 913:
			indus = data.getStringExtra("job_type_id");
			title2 = data.getStringExtra("resume");
			Log.e("tag", title2);
			Log.e("indus", indus+"");
			select_two_tv.setText(title2);
			break;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_ll2:
			// The city row doubles as a toggle between company-name and job-name search; flag
			// starts false, matching the company-name hint set in initView.
			if (!flag) {
				flag=true;
				tlent_exit.setHint("请输入职位名称");
				city_tv.setText("职位名");
				break;
			}else{
				flag=false;
				tlent_exit.setHint("请输入公司名称");
				city_tv.setText("公司名");
				break;
			}
		case R.id.select_one_rl://选实习全职（简历类型）
			Intent intent=new Intent(this, Select_job_type_Activity.class);
			startActivityForResult(intent, 159);
			break;
		case R.id.select_two_rl://选择职位
			Intent intent4=new Intent(this,InsertJobSelectResumeListActivity.class);
			// Request code 222 is not checked; the result handler reacts to result code 913.
			startActivityForResult(intent4, 222);
			break;
		case R.id.select_three_rl://选择城市
			Intent intent2=new Intent(this,StudentIndusySelectCityActivity.class);
			startActivityForResult(intent2, 301);
			break;
		case R.id.select_job_btn://查询职位
			Intent intent3=new Intent();
			// A whitespace-only keyword counts as blank here, while key_word below is sent
			// untrimmed.
			if(!TextUtils.isEmpty(tlent_exit.getText().toString().trim())){
				if (flag) {
					word_type= "job";
					
				}else{
					word_type= "company";
					
				}
			}
			intent3.putExtra("unit", unit);
			intent3.putExtra("industry", indus);
			intent3.putExtra("title", title2);
			intent3.putExtra("city_id", city_id);
			intent3.putExtra("city_name", city_name);
			intent3.putExtra("word_type", word_type);
			intent3.putExtra("key_word", tlent_exit.getText().toString());
			setResult(999, intent3);
			finish();
			break;
		}
	}

}
