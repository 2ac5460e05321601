/*
 * Shows a pull-to-refresh list of the jobs published by the user whose user_id arrives in the
 * launching intent, fetched page by page with a signed JSON request. onCreate reads the intent
 * extras, builds an adapter over two parallel lists, jobList and job_Salaries, and requests page
 * 1. Pull-down resets pageNum to 1 and pull-up advances it before calling loadData. Status codes
 * in "result" end the request or hand off to login routines. An array result is appended to
 * jobList, and each element's salary text is appended to job_Salaries at the same index.
 * rollbackPage undoes a page advance that brought nothing or failed.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.JOB_Salary;
import com.example.swipeview.JobCollect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.StResdumeListAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户发布的职位列表
 * */
public class StResumeListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private List<JobCollect> jobList;
	private PullToRefreshListView resume_lv;
	private StResdumeListAdapter adapter;
	private RelativeLayout resume_rl_nodata;
	private ContextUtil contextUtil;
	/**
	 * Page most recently requested; onCreate begins at 1.
	 */
	private int pageNum = 1;
	private SharedPreferences share;
	private String isShows, user_id;
	/**
	 * One entry for each jobList entry, in the same order; the adapter receives both lists
	 * together.
	 */
	private List<JOB_Salary> job_Salaries;

	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumelist);
		share = getSharedPreferences("saveInfo", 0);
		jobList = new ArrayList<JobCollect>();
		job_Salaries = new ArrayList<JOB_Salary>();
		contextUtil = new ContextUtil(this);
		TextView title = (TextView) findViewById(R.id.toutou_title);
		Intent intent = getIntent();
		// isShow only matters for being non-empty, which makes the click handler forward "yes";
		// user_id selects whose jobs loadData requests.
		isShows = intent.getStringExtra("isShow");
		String name = intent.getStringExtra("name");
		user_id = intent.getStringExtra("user_id");
		if (!TextUtils.isEmpty(name)) {
			title.setText(name);
		}
		resume_lv = (PullToRefreshListView) findViewById(R.id.resume_lvtwo);
		resume_lv.setMode(PullToRefreshBase.Mode.BOTH);// 设置可同时下拉和上拉
		resume_lv.setOnRefreshListener(this);
		// The adapter keeps these list references, so later in-place changes plus
		// notifyDataSetChanged update the screen.
		adapter = new StResdumeListAdapter(StResumeListActivity.this, jobList,job_Salaries,1);
		resume_lv.setAdapter(adapter);

		resume_rl_nodata = (RelativeLayout) findViewById(R.id.resume_rl_nodata);
		TextView text = (TextView) findViewById(R.id.nodatast_tv);
		text.setText("目前没有发布任何职位哦");
		resume_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(StResumeListActivity.this,
						StudentJobDetailActivity.class);
				if (!TextUtils.isEmpty(isShows)) {
					intent.putExtra("isShow", "yes");
				}
				// position - 1 skips the pull-to-refresh header row: a tap at position 1 opens
				// jobList[0]. The extra "state" is always "0" from this screen.
				intent.putExtra("job_id", jobList.get(position - 1).getJob_id());
				intent.putExtra("state", "0");
				startActivity(intent);
			}
		});
		loadData(1);
	}

	/**
	 * 返回键
	 * 
	 * @param v
	 */
	public void redback(View v) {
		this.finish();
	}

	/**
	 * 请求数据
	 */
	private void loadData(final int paperNumber) {
		contextUtil.showProcessDialog(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_published_job_list_big");
			// Request carries the action name, the saved token (empty string when none), the
			// target user_id and the page number.
			obj.put("token", share.getString("tokenId", ""));
			obj.put("user_id", user_id);
			obj.put("page_num", paperNumber);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Sign is the MD5 of the exact request text with a fixed suffix appended; both are sent
		// together in the form map.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						// Page 1 clears both parallel lists together so their indexes stay aligned
						// when the new rows arrive.
						if (paperNumber == 1) {
							jobList.clear();
							job_Salaries.clear();
							adapter.notifyDataSetChanged();
						}
						String response = body;
						Log.e("tag", "--->" + "aaa" + response);
						try {
							JSONObject jb = new JSONObject(response);
							// "result" is a status code or the job array; getString yields the
							// array's JSON text for the default branch.
							String resultString = jb.getString("result");
							switch (resultString) {
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(StResumeListActivity.this);
								rollbackPage(paperNumber);
								Toast.makeText(StResumeListActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								break;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(StResumeListActivity.this);
								rollbackPage(paperNumber);
								resume_rl_nodata.setVisibility(View.INVISIBLE);
								Toast.makeText(StResumeListActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StResumeListActivity.this);
								rollbackPage(paperNumber);
								Toast.makeText(StResumeListActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								break;
							// No published jobs: show the empty view and undo the page advance.
							case "JOB_IS_NOT_FOUND":
								resume_rl_nodata.setVisibility(View.VISIBLE);
								rollbackPage(paperNumber);
								contextUtil.dismissProcessDialog();
								break;
							default:
								if (!"[]".equals(resultString)
										&& !TextUtils.isEmpty(resultString)) {
									resume_rl_nodata
											.setVisibility(View.INVISIBLE);
									// Rows are parsed twice from the same array, once into
									// JobCollect objects and once element by element for salary
									// text, so job_Salaries[i] pairs with the i-th row added here.
									jobList.addAll(JSON.parseArray(resultString,
											JobCollect.class));
									JSONArray jsonArray = jb
											.getJSONArray("result");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										JOB_Salary job_Salary = new JOB_Salary();
										// A unit of "2" means job_salary is an object whose
										// salary_name is shown; for any other unit job_salary is
										// read directly as text.
										if ("2".equals(jsonObject
												.getString("unit"))) {
											job_Salary
													.setPay_name(jsonObject
															.getJSONObject("job_salary")
															.getString("salary_name"));
										} else {
											job_Salary
													.setPay_name(jsonObject
															.getString("job_salary"));
										}
										job_Salaries
												.add(job_Salary);
									}
									adapter.notifyDataSetChanged();
									Log.e("tag",
											"--->" + "aaa"
													+ String.valueOf(jobList));
								} else {
									// "[]" or empty text only undoes the page advance; the empty
									// view is left as it was.
									rollbackPage(paperNumber);
								}
								contextUtil.dismissProcessDialog();
								break;
							}
							// Ends the pull animation for every status branch.
							resume_lv.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response undoes the page advance, hides the empty view
							// and ends the refresh.
							rollbackPage(paperNumber);
							Toast.makeText(StResumeListActivity.this, "1",
									Toast.LENGTH_LONG).show();
							resume_rl_nodata.setVisibility(View.INVISIBLE);
							resume_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						// Network or server error: nothing is added; the toast depends on whether
						// a mobile connection is present.
						rollbackPage(paperNumber);
						resume_rl_nodata.setVisibility(View.INVISIBLE);
						resume_lv.onRefreshComplete();
						contextUtil.dismissProcessDialog();

						if (!InternetCollectUtil
								.isMobileConnected(StResumeListActivity.this)) {
							Toast.makeText(StResumeListActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StResumeListActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * Decrements only for pages after the first, and only while pageNum still equals the failed
	 * page: pull-up from 2 to 3 with no rows sets pageNum back to 2.
	 */
	private void rollbackPage(int paperNumber) {
		if (paperNumber > 1 && pageNum == paperNumber) {
			pageNum--;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		Log.e("tag", "--->" + pageNum);
		loadData(pageNum);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("tag", "--->" + pageNum);
		// Pre-increment so pageNum matches the requested page, as rollbackPage requires.
		loadData(++pageNum);
	}

}
