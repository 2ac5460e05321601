/*
 * Shows a pull-to-refresh list of the jobs the student is in communication about, fetched page by
 * page with a signed JSON request. onCreate wires the list, adapter and click handler, then
 * requests page 1. Pull-down resets pageNum to 1 and pull-up advances it before calling loadData.
 * The response handler dispatches on the "result" string: status codes end the refresh or hand off
 * to the base activity's login routines, while anything else is parsed as an array of StComm and
 * appended to jobList. rollbackPage undoes a page advance whenever that page brings nothing or
 * fails, so the next pull-up asks for the same page again.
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
import com.example.swipeview.StComm;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.StCommListAdapter;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沟通中的职位
 * */
public class StCommResumeListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Backing list shared with the adapter; it is mutated in place and followed by
	 * notifyDataSetChanged so the list view sees the same object.
	 */
	private List<StComm> jobList;
	private PullToRefreshListView resume_lv;
	private StCommListAdapter adapter;
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;
	private RelativeLayout resume_rl_nodata;
	private ContextUtil contextUtil;
	/**
	 * Page most recently requested; starts at 1 because onCreate loads page 1 before any pull.
	 */
	private int pageNum = 1;
	private SharedPreferences share;
	private AlertDialog dialog1;

	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumelist);
		jobList = new ArrayList<StComm>();
		dialog1 = new AlertDialog(this).builder();
		contextUtil = new ContextUtil(this);
		// Holds the saved token that loadData sends with every request.
		share = getSharedPreferences("saveInfo", 0);
		Intent intent = getIntent();
		TextView title = (TextView) findViewById(R.id.toutou_title);
		title.setText("沟通中的职位");
		String name = intent.getStringExtra("name");
		if (!TextUtils.isEmpty(name)) {
		}

		resume_rl_nodata = (RelativeLayout) findViewById(R.id.resume_rl_nodata);
		TextView text = (TextView) findViewById(R.id.nodatast_tv);
		text.setText("同学，暂时还没有职位可沟通哦");
		resume_lv = (PullToRefreshListView) findViewById(R.id.resume_lvtwo);
		resume_lv.setMode(PullToRefreshBase.Mode.BOTH);// 设置可同时下拉和上拉
		resume_lv.setOnRefreshListener(this);
		adapter = new StCommListAdapter(StCommResumeListActivity.this, jobList);
		resume_lv.setAdapter(adapter);
		resume_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position counts the pull-to-refresh header row, so position - 1 is the
				// jobList index: a tap at position 1 reads jobList[0]. A job_state of "0" only
				// shows a notice whose button does nothing, and the detail screen is not opened.
				if ("0".equals(jobList.get(position - 1).getJob_state())) {
					dialog1.setTitle("职位已关闭")
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				} else {
					Intent intent = new Intent(StCommResumeListActivity.this,
							StudentJobDetailActivity.class);
					// Passes the reply, job_id and harassment values of the tapped item on to the
					// detail screen.
					intent.putExtra("reply", jobList.get(position - 1).getReply());
					intent.putExtra("job_id", jobList.get(position - 1).getJob_id());
					intent.putExtra("harassment", jobList.get(position - 1)
							.getHarassment());
					startActivity(intent);
				}
			}
		});
		// 进去网络请求
		loadData(1);
	}

	/**
	 * 请求数据
	 */
	private void loadData(final int paperNumber) {
		JSONObject obj = new JSONObject();
		try {
			// The request names the server action, the stored token (empty string when none is
			// saved) and the page wanted.
			obj.put("page", "communicates_job_list");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page_num", paperNumber);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The signature is the MD5 of the exact request text with a fixed suffix appended, so
		// "request" must be sent as this same obj.toString() output for the sign to match it.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// Each response and error branch below dismisses this dialog.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						System.out.println("!===444" + body);
						String response = body;
						// A page-1 response replaces the list instead of appending, so pull-down
						// shows fresh data rather than duplicates.
						if (paperNumber == 1) {
							jobList.clear();
							adapter.notifyDataSetChanged();
						}
						Log.e("tag", "--->" + "aaa" + response);
						try {
							JSONObject jb = new JSONObject(response);
							// "result" holds either a status code or the job array; getString
							// returns the array as its JSON text, which the default branch parses.
							String resultString = jb.getString("result");
							switch (resultString) {
							// No jobs: show the empty view and undo the page advance.
							case "NO_JOB_LIST":
								rollbackPage(paperNumber);
								resume_lv.onRefreshComplete();
								resume_rl_nodata.setVisibility(View.VISIBLE);
								contextUtil.dismissProcessDialog();
								break;
							case "TOKEN_CHECK_FAILED":
								resume_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								// Each token failure ends the refresh and hands control to the
								// base activity's login handling for its case.
								invalidToLogin(StCommResumeListActivity.this);
								Toast.makeText(StCommResumeListActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								break;
							case "TOKEN_NOT_FOUND":
								resume_lv.onRefreshComplete();
								resume_rl_nodata.setVisibility(View.INVISIBLE);
								contextUtil.dismissProcessDialog();
								repeatToLogin(StCommResumeListActivity.this);
								Toast.makeText(StCommResumeListActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_EXPIRED":
								resume_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StCommResumeListActivity.this);
								Toast.makeText(StCommResumeListActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								break;
							case "COMMUNICATES_JOB_NOT_FOUND":
								rollbackPage(paperNumber);
								resume_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								resume_rl_nodata.setVisibility(View.VISIBLE);
								break;
							// Any other result is taken as the job array; "[]" or empty text means
							// the page held no rows.
							default:
								if (!resultString.equals("[]")
										&& resultString != null
										&& !"".equals(resultString)) {
									resume_rl_nodata.setVisibility(View.INVISIBLE);
									jobList.addAll(JSON.parseArray(
											resultString, StComm.class));
									Log.e("tag", "--->" + "aaa"
											+ String.valueOf(jobList));
									adapter.notifyDataSetChanged();
									System.out.println("!===jobList"
											+ jobList.get(0).toString());
								} else {
									// E.g. after pages 1 and 2 are loaded, page 3 returning "[]"
									// moves pageNum from 3 back to 2, keeps the rows, and leaves
									// the empty view hidden because jobList is not empty.
									rollbackPage(paperNumber);
									if (jobList.size() == 0) {
										resume_rl_nodata
												.setVisibility(View.VISIBLE);
									} else {
										resume_rl_nodata
												.setVisibility(View.INVISIBLE);
									}
								}
								contextUtil.dismissProcessDialog();
								break;
							}
							// Ends the pull animation for whichever branch ran.
							resume_lv.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							rollbackPage(paperNumber);
							contextUtil.dismissProcessDialog();
							resume_lv.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
							rollbackPage(paperNumber);
							contextUtil.dismissProcessDialog();
							resume_lv.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						// On a network or server error no rows change; the message shown depends
						// on InternetCollectUtil.isMobileConnected.
						rollbackPage(paperNumber);
						resume_rl_nodata.setVisibility(View.INVISIBLE);
						resume_lv.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(StCommResumeListActivity.this)) {
							Toast.makeText(StCommResumeListActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StCommResumeListActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * 返回键
	 * 
	 * @param v
	 */
	public void redback(View v) {
		finish();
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
		// Pre-increment so pageNum already holds the page being requested when rollbackPage
		// compares it.
		loadData(++pageNum);
	}

	/**
	 * Decrements only for pages after the first and only if no newer pull has changed pageNum:
	 * pull-up from 2 asks for 3, and a failure returns pageNum to 2, but after a pull-down has
	 * reset it to 1 a late failure for page 3 leaves it at 1.
	 */
	private void rollbackPage(int paperNumber) {
		if (paperNumber > 1 && paperNumber == pageNum) {
			pageNum--;
		}
	}

}
