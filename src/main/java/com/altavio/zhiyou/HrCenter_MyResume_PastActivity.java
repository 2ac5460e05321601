/*
 * Shows the HR user's past positions. onCreate builds and signs a get_published_job_list request
 * with type "0" and passes it to loadData, which posts it and binds the parsed jobs to
 * st_indusy_lv. The screen reuses the st_indusy layout, hiding parts of it and setting its own
 * title and empty-list text. Tapping a row opens the job detail screen without waiting for a
 * result, so this list loads only once per onCreate.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.JobTwo;
import com.altavio.zhiyou.adapter.HRSelect_positionAdapterSmallPast;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hr已往职位
 */
public class HrCenter_MyResume_PastActivity extends BaseActivity {

	private ListView st_indusy_lv;
	private ListView st_indusy_lv20;
	private RelativeLayout fg_hr_tishi;
	private ContextUtil contextUtil;
	/**
	 * Stays null until a response with jobs arrives; rows exist only once the adapter is set from
	 * this list, so clicks never read it earlier.
	 */
	private List<JobTwo> jobList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_indusy);
		SharedPreferences share = getSharedPreferences("saveInfo",
				Context.MODE_PRIVATE);
		contextUtil = new ContextUtil(this);
		TextView title = (TextView) findViewById(R.id.toutou_title);
		fg_hr_tishi = (RelativeLayout) findViewById(R.id.fg_hr_tishi);
		// Text shown inside fg_hr_tishi when the server answers JOB_IS_NOT_FOUND.
		TextView textView = (TextView) findViewById(R.id.fg_hr_nodata_tv);
		textView.setText("没有相关的职位");
		title.setText("已往职位");
		title.setTextSize(16);
		title.setTextColor(Color.WHITE);
		// Hides st_indusy_rlyout and st_indusy_lv20, leaving st_indusy_lv as the only list.
		RelativeLayout st_indusy_rlyout = (RelativeLayout) findViewById(R.id.st_indusy_rlyout);
		st_indusy_rlyout.setVisibility(View.GONE);
		st_indusy_lv = (ListView) findViewById(R.id.st_indusy_lv);
		st_indusy_lv20 = (ListView) findViewById(R.id.st_indusy_lv20);
		st_indusy_lv20.setVisibility(View.GONE);

		st_indusy_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Sends only job_id and isShow, without reply or isShowTitle, and uses
				// startActivity, so nothing here reacts when the detail screen closes.
				Intent intent = new Intent(HrCenter_MyResume_PastActivity.this,
						StudentJobDetailActivity.class);
				intent.putExtra("job_id", jobList.get(arg2).getJob_id());
				intent.putExtra("isShow", "yes");
				startActivity(intent);
			}
		});
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_published_job_list");
			obj.put("token", share.getString("tokenId", ""));
			// Type "0" selects this screen's job set; the current-jobs screen sends "1" with the
			// same page and token.
			obj.put("type", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = obj.toString();
		// Signs the JSON text plus a fixed suffix with MD5; the "request" entry must carry that
		// same text for the signature to match.
		String testmd5 = json + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		loadData(map);

	}

	/**
	 * 请求职位信息
	 * 
	 * @param map
	 */
	private void loadData(Map<String, String> map) {

		// Each exit path dismisses this dialog: every status-code return, the end of the try
		// block, both catch blocks and the error listener.
		contextUtil.showProcessDialog(true);
		new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					String resultString;

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa" + response);
						JSONObject jb;
						try {
							jb = new JSONObject(response);
							// resultString is either a status code or the job array's JSON text,
							// since getString returns an array's text as well.
							resultString = jb.getString("result");
							switch (resultString) {
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(HrCenter_MyResume_PastActivity.this);
								Toast.makeText(
										HrCenter_MyResume_PastActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								return;
							case "JOB_IS_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								fg_hr_tishi.setVisibility(View.VISIBLE);
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(HrCenter_MyResume_PastActivity.this);
								Toast.makeText(
										HrCenter_MyResume_PastActivity.this,
										"令牌无效（用户已改密码之类）",
										Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(HrCenter_MyResume_PastActivity.this);
								Toast.makeText(
										HrCenter_MyResume_PastActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								return;
							default:
								// Other non-empty text is parsed as a JobTwo array, and text that
								// is not an array throws into the generic catch; an empty string
								// leaves the hint layout and list untouched.
								if (!TextUtils.isEmpty(resultString)) {
									fg_hr_tishi.setVisibility(View.INVISIBLE);
									jobList = JSON.parseArray(resultString,
											JobTwo.class);
									Log.e("tag",
											"--->aaa"
													+ String.valueOf(jobList));
									HRSelect_positionAdapterSmallPast adapter = new HRSelect_positionAdapterSmallPast(
											HrCenter_MyResume_PastActivity.this, jobList,
											2);
									st_indusy_lv.setAdapter(adapter);
								}
								break;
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
						// Network failures hide the hint layout and pick the toast text from
						// InternetCollectUtil.isMobileConnected.
						Log.e("tag", "--->" + arg0.getMessage());
						fg_hr_tishi.setVisibility(View.INVISIBLE);
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(HrCenter_MyResume_PastActivity.this)) {
							Toast.makeText(HrCenter_MyResume_PastActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(HrCenter_MyResume_PastActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}

	/**
	 * Closes the screen; takes a View so it can act as a click handler.
	 */
	public void redback(View v) {
		finish();
	}

	/**
	 * Only delegates to BaseActivity; called from the TOKEN_NOT_FOUND branch.
	 */
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}
}
