/*
 * Shows the HR user's collected talents in a pull-to-refresh list that loads page by page from the
 * server, using requests signed with an MD5 of the request JSON. loadData fills two lists with the
 * same item objects: aList backs the adapter and holds what is shown, and aList2 keeps every
 * loaded item with its collect state. Tapping a row with a closed resume offers to remove it from
 * the collection through loadDataCollection; any other row opens a preview. Broadcasts from
 * elsewhere reach the Handler through HrRecevier, and the Handler rebuilds or trims aList to
 * match.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.swipeview.HrCollection;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.HRCollectionListViewAdapter;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HrCollectionResumeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView hrLvListView;
	/**
	 * Rows shown by adapter1. The adapter is built on this instance, so the list is changed in
	 * place and never reassigned.
	 */
	private List<HrCollection> aList;
	/**
	 * Every item loaded since the last page-1 load, kept so that the Handler can restore collected
	 * rows into aList.
	 */
	private ArrayList<HrCollection> aList2;
	private HRCollectionListViewAdapter adapter1;
	private RelativeLayout fg_hr_tishi;// 提示
	private Map<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;
	/**
	 * One-based page requested next. Pull-down resets it to 1 and pull-up increments it before
	 * loading.
	 */
	private int pageNum = 1; // 页码
	private ContextUtil contextUtil;
	private SharedPreferences share;
	private Handler handler;
	private AlertDialog dialog1;// 俩个按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_hr_opportunity);
		dialog1 = new AlertDialog(this).builder();
		// 初始化
		contextUtil = new ContextUtil(HrCollectionResumeActivity.this);
		share = getSharedPreferences("saveInfo", 0);
		TextView title = (TextView) findViewById(R.id.toutou_title);// 标题
		title.setText("收藏过的人才");
		fg_hr_tishi = (RelativeLayout) findViewById(R.id.fg_hr_tishi);// 无数据提示
		TextView fg_hr_nodata_tv = (TextView) findViewById(R.id.fg_hr_nodata_tv);// 没数据是的
		String content = "您暂时没有收藏职位";
		fg_hr_nodata_tv.setText(content);
		aList = new ArrayList<HrCollection>();
		aList2 = new ArrayList<HrCollection>();
		hrLvListView = (PullToRefreshListView) findViewById(R.id.fg_hr_opportunity_lv);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), which arrive at
		// onPullDownToRefresh and onPullUpToRefresh.
		hrLvListView.setMode(PullToRefreshBase.Mode.BOTH);
		hrLvListView.setOnRefreshListener(this);
		adapter1 = new HRCollectionListViewAdapter(this, aList);
		hrLvListView.setAdapter(adapter1);

		hrLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The click position is one ahead of the aList index, so the first data row
				// (position 1) maps to aList index 0. Status "0" means a closed resume, which can
				// only be uncollected, not previewed.
				if ("0".equals(aList.get(position - 1).getJob_status())) {
					dialog1.setTitle("简历已关闭").setMsg("是否对该人才取消收藏").setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							JSONObject obj3 = new JSONObject();
							try {
								obj3.put("page", "collect_talents");
								obj3.put("token", share.getString("tokenId", ""));
								obj3.put("stu_user_id", aList.get(position - 1).getUser_id());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The signature is the MD5 of the exact request string plus a fixed
							// suffix. Any change to obj3 after this line would break the match
							// with the sent "request" value.
							String testmd1 = obj3.toString() + "YOUR_SIGN_SALT";
							String md1 = Md5.MD5(testmd1);
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("request", obj3.toString());
							map2.put("sign", md1);
							// Passes the aList index captured at click time, and
							// loadDataCollection removes that index on success.
							loadDataCollection(map2, position - 1);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				} else {
					Intent intent = new Intent(HrCollectionResumeActivity.this,
							HR_Talent_previewActivity.class);
					intent.putExtra("user_id", aList.get(position - 1).getUser_id());
					startActivity(intent);
				}
			}
		});

		// Runs after share and contextUtil are set, because loadData reads the token and shows the
		// progress dialog through them.
		loadData(pageNum);

		// 收藏和取消收藏 更新
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Only what == 1 is posted, by HrRecevier. msg.obj carries the user id and arg1
				// carries the collect flag (1 collect, 0 cancel, 2 when the broadcast had no flag,
				// which matches neither branch).
				if (msg.what == 1) {
					String job_id = (String) msg.obj;
					int collect = msg.arg1;
					if (collect == 1) {// 收藏
						// aList is rebuilt from aList2 and not patched, so a re-collected talent
						// comes back among the other collected items in load order.
						aList.clear();
						for (int i = 0; i < aList2.size(); i++) {
							if (job_id.equals(aList2.get(i).getUser_id())) {
								aList2.get(i).setCollectState("1");
								for (int j = 0; j < aList2.size(); j++) { // 往原来数组赋值
									if ("1".equals(aList2.get(j).getCollectState())) {
										aList.add(aList2.get(j));
									}
								}
							}
						}
						// The tip is tested against aList2, not aList, so any loaded data hides
						// the tip even when no row is currently collected.
						if (aList2.size() > 0) {
							fg_hr_tishi.setVisibility(View.INVISIBLE);
							adapter1.notifyDataSetChanged();
						} else {
							if (aList.size() == 0) {
								fg_hr_tishi.setVisibility(View.VISIBLE);
							}
						}
					} else if(collect == 0){// 取消收藏
						// Cancelling only does anything while rows are shown. It marks the aList2
						// entry "0" so a later collect broadcast can find and restore it.
						if (aList.size() > 0) {
							for (int i = 0; i < aList2.size(); i++) {
								if (job_id.equals(aList2.get(i).getUser_id())) {
									aList2.get(i).setCollectState("0");
								}
							}
							for (int i = 0; i < aList.size(); i++) {
								if (job_id.equals(aList.get(i).getUser_id())) {
									aList.remove(aList.get(i));

									adapter1.notifyDataSetChanged();
									if (aList.size() == 0) {
										fg_hr_tishi
												.setVisibility(View.VISIBLE);
									} else {
										fg_hr_tishi
												.setVisibility(View.INVISIBLE);
									}
								}
							}
						}
					}
				}
			};
		};
	}

	// 请求数据
	private void loadData(final int paperNumber) {
		// Builds the signed list request for one page. On page 1 the response replaces both lists,
		// and on later pages it appends.
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "collect_talents_list");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page_num", paperNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa" + response);
						// Clearing happens only after the response arrives, so a pull-down refresh
						// keeps the old rows visible until the new page replaces them.
						if (paperNumber == 1) {
							aList.clear();
							aList2.clear();
							adapter1.notifyDataSetChanged();
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							// "result" holds either a status code or, in the default case, a JSON
							// array string of talents.
							String resultString = jsonObject.getString("result");
							switch (resultString) {
							case "TOKEN_CHECK_FAILED": // 令牌无效（用户已改密码之类）
								// Every branch calls onRefreshComplete, which stops the pull
								// indicator; otherwise the list stays stuck in its refreshing
								// state.
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								invalidToLogin(HrCollectionResumeActivity.this);
								Toast.makeText(HrCollectionResumeActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
							case "COLLECTION_OF_TALENT_NOT_FOUND":// 没有收藏的人才
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								fg_hr_tishi.setVisibility(View.VISIBLE);
								break;
							case "TOKEN_NOT_FOUND": // 重新登陆  找不到该令牌
								fg_hr_tishi.setVisibility(View.INVISIBLE);
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								repeatToLogin(HrCollectionResumeActivity.this);
								Toast.makeText(HrCollectionResumeActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_EXPIRED": // token失效
								contextUtil.dismissProcessDialog();
								hrLvListView.onRefreshComplete();
								loseInvalidToLogin(HrCollectionResumeActivity.this);
								Toast.makeText(HrCollectionResumeActivity.this, "token失效", Toast.LENGTH_LONG).show();
								break;
							default:
								// An empty page shows the tip only when nothing was loaded before.
								// Pulling up past the last page with rows already shown keeps them
								// visible.
								if (resultString.equals("[]") || resultString == null || "".equals(resultString)) { 
									if (aList.size() == 0) {
										fg_hr_tishi.setVisibility(View.VISIBLE);
									} else {
										fg_hr_tishi.setVisibility(View.INVISIBLE);
									}
								} else {
									fg_hr_tishi.setVisibility(View.INVISIBLE);
									List<HrCollection> list = JSON.parseArray(resultString,HrCollection.class);
									
									// Every fetched item starts as collected, because this list
									// only returns collected talents. The Handler relies on that
									// state when it rebuilds aList.
									for (HrCollection hrCollection : list) {
										hrCollection.setCollectState("1");
									}
									// Both lists receive the same objects, so a state change made
									// through one list is seen through the other.
									aList.addAll(list);
									aList2.addAll(list);
									adapter1.notifyDataSetChanged();
								}
								Log.e("tag", "--->content" + aList);
								contextUtil.dismissProcessDialog();
								break;
							}
							hrLvListView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							fg_hr_tishi.setVisibility(View.INVISIBLE);
							contextUtil.dismissProcessDialog();
							hrLvListView.onRefreshComplete();
						}catch (Exception e) {
							e.printStackTrace();
							fg_hr_tishi.setVisibility(View.INVISIBLE);
							contextUtil.dismissProcessDialog();
							hrLvListView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						// The message depends on whether a mobile connection is reported, telling
						// network loss apart from a server or request failure.
						if (!InternetCollectUtil.isMobileConnected(HrCollectionResumeActivity.this)) {
							Toast.makeText(HrCollectionResumeActivity.this,"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(HrCollectionResumeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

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
		pageNum++;
		loadData(pageNum);
	}

	// 取消收藏
	private void loadDataCollection(Map<String, String> map, final int position) {
		contextUtil.showProcessDialog(true);
		new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultString = jsonObject.getString("result");
							Log.e("tag", "--->" + response);
							Log.e("tag", "--->" + resultString);
							switch (resultString) {
							case "STUDENT_CAN_NOT_EMPTY":// 学生ID不能为空
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrCollectionResumeActivity.this, "学生ID不能为空", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED": // 令牌无效（用户已改密码之类）
								contextUtil.dismissProcessDialog();
								invalidToLogin(HrCollectionResumeActivity.this);
								Toast.makeText(HrCollectionResumeActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_NOT_FOUND": // 重新登陆  找不到该令牌
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrCollectionResumeActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(HrCollectionResumeActivity.this);
								break;
							case "TOKEN_EXPIRED": // token失效
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(HrCollectionResumeActivity.this);
								Toast.makeText(HrCollectionResumeActivity.this, "token失效", Toast.LENGTH_LONG).show();
								break;
							// A success code here only refreshes the adapter; the lists themselves
							// are left as they are.
							case "COLLECT_OK": // 收藏成功
								adapter1.notifyDataSetChanged();
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrCollectionResumeActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
								break;
							case "COLLECT_TALENTS_FAILED": // 操作失败（数据库错误）
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrCollectionResumeActivity.this, "操作失败（数据库错误）", Toast.LENGTH_LONG).show();
								break;
							case "CANCEL_COLLECT_OK": // 取消收藏成功
								// The state is set before removal. Because aList2 holds the same
								// object, its entry also becomes "0", so a later collect broadcast
								// for this user can restore it.
								aList.get(position).setCollectState("0");
								aList.remove(aList.get(position));
								adapter1.notifyDataSetChanged();
								// After the removal the tip shows when no rows are left, for
								// example when the only shown row was just cancelled.
								if (aList.size() == 0) {
									fg_hr_tishi.setVisibility(View.VISIBLE);
								} else {
									fg_hr_tishi.setVisibility(View.INVISIBLE);
								}
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrCollectionResumeActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
								break;
							default:
								contextUtil.dismissProcessDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						contextUtil.dismissProcessDialog();
						if(!InternetCollectUtil.isMobileConnected(HrCollectionResumeActivity.this)){
							Toast.makeText(HrCollectionResumeActivity.this,"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(HrCollectionResumeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}

	// 接收广播
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action.hr.detailtwo");
		// onStart can run many times over the activity's life, so the receiver is created and
		// registered only on the first call and kept until onDestroy.
		if (hrRecevier == null) {
			hrRecevier = new HrRecevier();
			this.registerReceiver(hrRecevier, myIntentFilter);
		}
	}

	private HrRecevier hrRecevier;

	private class HrRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action.hr.detailtwo".equals(action)) {
				String job_id = intent.getStringExtra("user_id");
				// A missing "collect" extra defaults to 2, which the Handler ignores.
				int collect = intent.getIntExtra("collect", 2); 
				Message message = new Message();
				message.what = 1;
				message.obj = job_id;
				message.arg1 = collect;
				// The update is handed to the Handler, which applies it to aList, aList2 and the
				// adapter.
				handler.sendMessage(message);
				Log.e("tag", "HrRecevier--->" + job_id);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the single receiver registered in onStart.
		this.unregisterReceiver(hrRecevier);
	}
	
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}
}
