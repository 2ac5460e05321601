/*
 * Lists the positions the signed-in HR user has published and sends each one to a detail or edit
 * screen based on its review state. onCreate sets up the shared st_indusy layout, shows only
 * st_indusy_lv2 and calls loadData. loadData posts a signed get_published_job_list request with
 * type "1" and fills two lists, jobList and job_Salaries, which must stay index-aligned because
 * the item click reads both at the same position. Every screen opened from here uses request code
 * 666, and onActivityResult reloads when a screen returns result code 666.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.JOB_Salary;
import com.example.swipeview.JobTwo;
import com.altavio.zhiyou.adapter.HRSelect_positionAdapterSmall;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrCenter_MyResume_Activity extends BaseActivity implements
		OnClickListener {

	/**
	 * Holds the "saveInfo" preferences; loadData reads the tokenId entry from it for each request
	 * and sends an empty token when none is stored.
	 */
	private SharedPreferences share;
	private ListView st_indusy_lv2;
	private ListView st_indusy_lv20;
	/**
	 * Replaced by a freshly parsed list on each successful load; the item click looks up rows by
	 * their position in it.
	 */
	private List<JobTwo> jobList = new ArrayList<JobTwo>();
	private ContextUtil contextUtil;
	private RelativeLayout fg_hr_tishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_indusy);
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		contextUtil = new ContextUtil(this);
		TextView title = (TextView) findViewById(R.id.toutou_title);
		TextView share_tv = (TextView) findViewById(R.id.share_tv);
		fg_hr_tishi = (RelativeLayout) findViewById(R.id.fg_hr_tishi);
		// Tapping this layout opens HrInsertJobActivity to create a position; see onClick.
		insert_job_ll = (LinearLayout) findViewById(R.id.insert_job_ll);
		insert_job_ll.setOnClickListener(this);
		// share_tv serves as a link to the past-jobs screen; that screen is started without a
		// result, so coming back from it does not reload this list.
		share_tv.setText("已往职位");
		share_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HrCenter_MyResume_Activity.this,
						HrCenter_MyResume_PastActivity.class);
				startActivity(intent);

			}
		});
		title.setText("我的职位");
		title.setTextColor(Color.WHITE);
		// The st_indusy layout holds three lists; this screen hides st_indusy_lv and
		// st_indusy_lv20 and binds its data only to st_indusy_lv2.
		ListView st_indusy_lv = (ListView) findViewById(R.id.st_indusy_lv);
		st_indusy_lv.setVisibility(View.GONE);
		st_indusy_lv2 = (ListView) findViewById(R.id.st_indusy_lv2);
		st_indusy_lv20 = (ListView) findViewById(R.id.st_indusy_lv20);
		st_indusy_lv20.setVisibility(View.GONE);
		st_indusy_lv2.setVisibility(View.VISIBLE);

		st_indusy_lv2.setOnItemClickListener(new OnItemClickListener() {

			// Dispatches on the tapped row's job_examine value: "1" opens
			// StudentJobDetailActivity, while "2" and "0" both open HrInsertJobActivity with flag
			// "1" plus the job and its salary; any other value ignores the tap.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 判断是否审核通过 通过进入详情界面 没通过进入编辑界面
				if ("1".equals(jobList.get(arg2).getJob_examine())) {
					// 审核通过
					Intent intent = new Intent(HrCenter_MyResume_Activity.this,
							StudentJobDetailActivity.class);
					intent.putExtra("job_id", jobList.get(arg2).getJob_id());
					intent.putExtra("reply", "4");
					intent.putExtra("isShow", "yes");
					// 传递值为yes时应该显示标题
					intent.putExtra("isShowTitle", "yes");
					startActivityForResult(intent, 666);
				} else if ("2".equals(jobList.get(arg2).getJob_examine())) {
					// 审核失败
					Intent intent = new Intent(HrCenter_MyResume_Activity.this,
							HrInsertJobActivity.class);
					intent.putExtra("flag", "1");
					// The salary is taken from job_Salaries at the same index, which relies on
					// loadData adding exactly one salary per parsed job, in the same order.
					intent.putExtra("jobTwo", (Serializable) jobList.get(arg2));
					intent.putExtra("job_salary",
							(Serializable) job_Salaries.get(arg2));
					Log.e("tag", "job_id" + jobList.get(arg2).getJob_id());
					startActivityForResult(intent, 666);
				} else if ("0".equals(jobList.get(arg2).getJob_examine())) {
					Intent intent = new Intent(HrCenter_MyResume_Activity.this,
							HrInsertJobActivity.class);
					intent.putExtra("flag", "1");
					intent.putExtra("jobTwo", (Serializable) jobList.get(arg2));
					intent.putExtra("job_salary",
							(Serializable) job_Salaries.get(arg2));
					Log.e("tag", "job_id" + jobList.get(arg2).getJob_id());
					startActivityForResult(intent, 666);
				}
			}
		});

		loadData();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so any returning screen that sets
		// result 666 triggers a reload. Both lists are cleared first because loadData appends to
		// job_Salaries instead of replacing it; without the clear, a second load would leave old
		// salaries at the indexes the new jobs use.
		switch (resultCode) {
		case 666:
			jobList.clear();
			job_Salaries.clear();
			loadData();
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void loadData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_published_job_list");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("type", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = obj.toString();
		// The signature is the MD5 of the request text followed by a fixed suffix, so "request"
		// and "sign" must come from the same unchanged obj.
		String testmd5 = json + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);

		// Each exit path below dismisses this dialog: every status-code return, the end of the try
		// block, both catch blocks and the error listener.
		contextUtil.showProcessDialog(true);
		new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					String resultString;

					@Override
					public void onResponse(String response) {
						// A leading byte order mark would make the JSONObject constructor fail, so
						// it is removed before parsing.
						if (response != null && response.startsWith("\uFEFF")) {
							response = response.substring(1); // 去掉第一个字符
						}
						Log.e("tag", "--->aaa" + response);
						JSONObject jb;
						try {
							jb = new JSONObject(response);

							// "result" carries either a status code or the job array. optJSONArray
							// gives the array in the second case and null in the first, while
							// getString gives the raw text in both, and the switch and fastjson
							// use that text.
							JSONArray jsonArray  = jb.optJSONArray("result");
							resultString = jb.getString("result");
							// Each known status code dismisses the dialog, then either hands off
							// to its BaseActivity handler or shows fg_hr_tishi, and returns before
							// either list is touched.
							switch (resultString) {
							
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(HrCenter_MyResume_Activity.this);
								Toast.makeText(HrCenter_MyResume_Activity.this,
										"token失效", Toast.LENGTH_LONG).show();
								return;
							case "JOB_IS_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								fg_hr_tishi.setVisibility(View.VISIBLE);
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(HrCenter_MyResume_Activity.this);
								Toast.makeText(HrCenter_MyResume_Activity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(HrCenter_MyResume_Activity.this);
								Toast.makeText(HrCenter_MyResume_Activity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								return;
							default:
								break;
							}
							Log.e("tag", "--->resultString" + resultString);
							if (!TextUtils.isEmpty(resultString)) {
								fg_hr_tishi.setVisibility(View.INVISIBLE);
								jobList = JSON.parseArray(resultString,
										JobTwo.class);
								// Builds one JOB_Salary per array element, in order. Only when
								// "unit" is the string "2" is job_salary read as an object,
								// copying pay_id and pay_name; a numeric 2 or any other unit reads
								// job_salary as text into pay_name with an empty pay_id. For
								// example, unit "2" with {pay_id:"3", pay_name:"x"} gives
								// ("3","x"), and unit "1" with "200" gives ("","200").
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									JOB_Salary salaryIV = new JOB_Salary();
									if("2".equals(jsonObject.get("unit")))
									{
										salaryIV.setPay_id(jsonObject.getJSONObject("job_salary").getString("pay_id"));
										salaryIV.setPay_name(jsonObject.getJSONObject("job_salary").getString("pay_name"));
									}else
									{
										salaryIV.setPay_id("");
										salaryIV.setPay_name(jsonObject.getString("job_salary"));
									}
									
									job_Salaries.add(salaryIV);
								}
								Log.e("tag", "--->aaa" + jobList.size());
								// The adapter gets the same jobList instance the click listener
								// indexes; its last argument is 1 here and 2 in the past-jobs
								// screen.
								HRSelect_positionAdapterSmall adapter = new HRSelect_positionAdapterSmall(
										HrCenter_MyResume_Activity.this, jobList,
										1);
								st_indusy_lv2.setAdapter(adapter);
							}
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a transport failure the hint layout is hidden and the toast text
						// depends on InternetCollectUtil.isMobileConnected.
						Log.e("tag", "--->" + arg0.getMessage());
						fg_hr_tishi.setVisibility(View.INVISIBLE);
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(HrCenter_MyResume_Activity.this)) {
							Toast.makeText(HrCenter_MyResume_Activity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(HrCenter_MyResume_Activity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}

	/**
	 * Finishes the activity; the View parameter lets it serve as a click handler.
	 */
	public void redback(View v) {
		finish();
	}
	
	private LinearLayout insert_job_ll;
	/**
	 * Index-aligned with jobList; only onActivityResult clears it.
	 */
	private List<JOB_Salary> job_Salaries = new ArrayList<JOB_Salary>();
	@Override
	public void onClick(View v) {
		// insert_job_ll is the only view registered with this listener; it sends flag "2" with no
		// job, whereas the item click sends flag "1" with an existing job.
		switch (v.getId()) {

		case R.id.insert_job_ll:
			Intent intent = new Intent(this, HrInsertJobActivity.class);
			intent.putExtra("flag", "2");
			startActivityForResult(intent, 666);
			break;
		}
	}
	
	/**
	 * Only delegates to BaseActivity; the TOKEN_NOT_FOUND branch calls it.
	 */
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}
}
