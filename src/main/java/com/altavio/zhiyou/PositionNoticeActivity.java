/*
 * Shows a paged, pull-to-refresh list whose content depends on the stored usertype. When usertype
 * is "1" it lists received invitations, parsed into PositionNotice objects; for any other value it
 * lists job applications, parsed into string maps. onCreate binds the empty-state views for that
 * usertype, sets up the list and calls download for page 1. Pull-down resets page to 1 and pull-up
 * increments it before calling download again. download sends a signed request; its response
 * callback clears and refills or appends to the matching list, then binds a fresh adapter.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.PositionNotice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.PositionHRadapter;
import com.altavio.zhiyou.adapter.Positionadapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionNoticeActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView position_lv;
	private Positionadapter adapter;
	/**
	 * Invitation rows, used when usertype is "1"; they are cleared only when page 1 comes back
	 * with data.
	 */
	private List<PositionNotice> alllist = new ArrayList<PositionNotice>();
	private PositionNotice positionNotice;
	private String md5;
	private SharedPreferences share;
	private ContextUtil contextUtil;
	private ImageView hr_nodate_view;
	/**
	 * Current page number: pull-down sets it to 1, pull-up adds 1, and a failed request above page
	 * 1 takes that 1 back.
	 */
	private int page = 1;
	/**
	 * Application rows for every other usertype, one map per item holding the listed result keys
	 * plus edu_id and edu_name from the nested education_level object.
	 */
	private List<Map<String, String>> listdate = new ArrayList<Map<String, String>>();
	private PositionHRadapter adapterHR;
	private TextView fg_hr_nodata_tv;
	private LinearLayout activity_nodata_ll2;
	private LinearLayout activity_nodata_ll;
	private TextView nodatast_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saveInfo preferences supply the usertype and tokenId values read throughout this
		// class.
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		setContentView(R.layout.activity_positionnotice);
		contextUtil = new ContextUtil(this);
		// The progress dialog stays up until download's response or error callback dismisses it.
		contextUtil.showProcessDialog(true);
		// Only the empty-state views for the current usertype are looked up, so the other pair
		// stays null; each later use checks usertype the same way before touching them.
		if (share.getString("usertype", "0").equals("1")) {
			activity_nodata_ll = (LinearLayout) findViewById(R.id.activity_nodata_ll);
			nodatast_tv = (TextView) findViewById(R.id.nodatast_tv);
		} else {
			fg_hr_nodata_tv = (TextView) findViewById(R.id.fg_hr_nodata_tv);
			activity_nodata_ll2 = (LinearLayout) findViewById(R.id.activity_nodata_ll2);
		}
		initView();
		download(1);
	}

	// 返回按钮
	public void redback(View view) {
		finish();
	}

	private void initView() {
		hr_nodate_view = (ImageView) findViewById(R.id.hr_nodate_view);
		position_lv = (PullToRefreshListView) findViewById(R.id.position_lv);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh through the listener set next.
		position_lv.setMode(PullToRefreshBase.Mode.BOTH);
		position_lv.setOnRefreshListener(this);
		TextView toutou_title = (TextView) findViewById(R.id.toutou_title);
		TextView share_tv = (TextView) findViewById(R.id.share_tv);
		if ("1".equals(share.getString("usertype", ""))) {
			toutou_title.setText("收到的邀请");
		} else {
			toutou_title.setText("职位申请");
		}
		if ("1".equals(share.getString("usertype", "1"))) {
			hr_nodate_view.setImageResource(R.drawable.stnodata);
		} else {
			hr_nodate_view.setImageResource(R.drawable.hrnodata);
		}
		share_tv.setText("已处理");
		LinearLayout share = (LinearLayout) findViewById(R.id.share);
		share.setOnClickListener(this);

	}

	/**
	 * The page parameter hides the field of the same name, so the callbacks test the page this
	 * request was sent for, not the field's current value.
	 */
	private void download(int page) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			// 写入JSON
			if ("1".equals(share.getString("usertype", ""))) {
				obj.put("page", "received_invitation");
			} else {
				obj.put("page", "resumes_received");
			}
			obj.put("page_num", page);
			obj.put("token", share.getString("tokenId", ""));
			obj.put("type", "0");
			// 利用md5加密获得签名sign
			String testmd5 = obj.toString() + "SIGN_SECRET_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys details = new InterfaceViaVolleys(map, "https://a.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				contextUtil.dismissProcessDialog();
				System.out.println("!===333" + response);
				try {
					JSONObject JSONObject1 = new JSONObject(response);
					String resultString = JSONObject1.getString("result");
					// An empty-array text, null or empty string counts as no data; the lists are
					// left as they are and only the empty-state panel is toggled.
					if ("[]".equals(resultString) || resultString == null || "".equals(resultString)) {
						if (listdate.size() > 0) {
							if (share.getString("usertype", "0").equals("1")) {
								activity_nodata_ll.setVisibility(View.GONE);
							} else {
								activity_nodata_ll2.setVisibility(View.GONE);
							}
						} else {
							// With nothing loaded, page 1 shows the empty-state panel and its
							// message, while an empty later page just hides the panel.
							if (page == 1) {
								if (share.getString("usertype", "0").equals("1")) {
									activity_nodata_ll.setVisibility(View.VISIBLE);
									nodatast_tv.setText("暂无邀请哦");
								} else {
									activity_nodata_ll2.setVisibility(View.VISIBLE);
									fg_hr_nodata_tv.setText("暂无简历哦");
								}
							} else {
								if (share.getString("usertype", "0").equals("1")) {
									activity_nodata_ll.setVisibility(View.GONE);
								} else {
									activity_nodata_ll2.setVisibility(View.GONE);
								}
							}
						}
						Toast.makeText(PositionNoticeActivity.this, "暂无数据。", Toast.LENGTH_SHORT).show();
					} else {
						hr_nodate_view.setVisibility(View.GONE);
						if (share.getString("usertype", "0").equals("1")) {
							activity_nodata_ll.setVisibility(View.GONE);
						} else {
							activity_nodata_ll2.setVisibility(View.GONE);
						}
						position_lv.setVisibility(View.VISIBLE);
						if (share.getString("usertype", "").equals("1")) {
							// For page 1 the old rows are dropped, so a pull-down replaces the
							// list; for page 3 the new rows are added after those from pages 1 and
							// 2.
							if (page == 1) {
								alllist.clear();
							}
							alllist.addAll(JSON.parseArray(resultString, PositionNotice.class));
						} else {
							// 下拉刷新时重新从第一页加载
							if (page == 1) {
								listdate.clear();
							}
							JSONArray result = JSONObject1.getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								Map<String, String> mapdate = new HashMap<String, String>();
								JSONObject jsonObject2 = result.getJSONObject(i);
								mapdate.put("user_id", jsonObject2.getString("user_id"));
								mapdate.put("full_name", jsonObject2.getString("full_name"));
								mapdate.put("avatar_image_id", jsonObject2.getString("avatar_image_id"));
								mapdate.put("job_id", jsonObject2.getString("job_id"));
								mapdate.put("notice_id", jsonObject2.getString("notice_id"));
								mapdate.put("notice_time", jsonObject2.getString("notice_time"));
								mapdate.put("job_author_user_id", jsonObject2.getString("job_author_user_id"));
								mapdate.put("school_name", jsonObject2.getString("school_name"));
								mapdate.put("major_name", jsonObject2.getString("major_name"));
								mapdate.put("job_name", jsonObject2.getString("job_name"));
								// A row missing education_level or any listed key throws, ending
								// the loop with only the earlier rows added.
								JSONObject education_level = jsonObject2.getJSONObject("education_level");
								mapdate.put("edu_id", education_level.getString("edu_id"));
								mapdate.put("edu_name", education_level.getString("edu_name"));
								listdate.add(mapdate);
							}
						}
					}
				} catch (Exception e) {
					System.out.println("!===333e" + e.toString());
					contextUtil.dismissProcessDialog();
					e.printStackTrace();
				}
				// A new adapter is built and set on every response, so the list shows the current
				// contents of alllist or listdate.
				if (share.getString("usertype", "").equals("1")) {
					adapter = new Positionadapter(PositionNoticeActivity.this, alllist, "NULL");
					position_lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					adapterHR = new PositionHRadapter(PositionNoticeActivity.this, listdate, "NULL");
					position_lv.setAdapter(adapterHR);
					adapterHR.notifyDataSetChanged();
				}
				// onRefreshComplete hides the pull indicator; the error callback calls it too, so
				// the indicator clears either way.
				position_lv.onRefreshComplete();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				contextUtil.dismissProcessDialog();
				// Example: if page 3 fails, the field drops to 2, so the next pull-up asks for
				// page 3 again; a failed page 1 leaves the field at 1.
				if (page > 1) {
					PositionNoticeActivity.this.page--;
				}
				position_lv.onRefreshComplete();
			}
		});
		details.stringRequest();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		download(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		download(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// The header button, whose text initView sets, opens HandlePositionActivity.
			Intent intent = new Intent(PositionNoticeActivity.this, HandlePositionActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
