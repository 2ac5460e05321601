/*
 * Loads the signed-in user's activity list from the server once when the screen opens and shows it
 * in a list. Each result item becomes a row map in allList, which is shared by the adapter and the
 * click handler. An empty-state image is shown when the server returns no items or the request
 * fails. Which image is used depends on the stored usertype. Tapping a row opens
 * ZhiYouActivityActivity with that row's id and title.
 */
package com.altavio.zhiyou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.altavio.zhiyou.adapter.ActivityAndJobcommendAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的活动
 */
public class MineActivityActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<View>, AdapterView.OnItemClickListener {

	private String md5;
	private SharedPreferences share;
	private ListView student_job_commend_lv;
	private ActivityAndJobcommendAdapter adapter;
	/**
	 * Backs the adapter and is indexed by onItemClick. Each row has the keys title, job_id, time
	 * and url. Nothing in this class clears it, so every call to download appends to what is
	 * already there.
	 */
	private List<Map<String, String>> allList = new ArrayList<Map<String, String>>();
	private ImageView nodate_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_commend);
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		initView();
		download();
	}

	private void initView() {
		TextView toutou_title = (TextView) findViewById(R.id.toutou_title);
		nodate_view = (ImageView) findViewById(R.id.nodate_views);
		student_job_commend_lv = (ListView) findViewById(R.id.student_job_commend_lv);
		student_job_commend_lv.setOnItemClickListener(this);
		toutou_title.setText("知友活动");
		adapter = new ActivityAndJobcommendAdapter(this, allList);
		student_job_commend_lv.setAdapter(adapter);
		// A missing usertype defaults to "1" here, so users with no stored type get the stnodata
		// image.
		if ("1".equals(share.getString("usertype", "1"))) {
			nodate_view.setImageResource(R.drawable.stnodata);
		} else {
			nodate_view.setImageResource(R.drawable.hrnodata);
		}
	}

	public void redback(View view) {
		finish();
	}

	private void download() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "push_activity_list");
			obj.put("token", share.getString("tokenId", ""));
			// The sign is the MD5 of the serialized request plus a fixed suffix, and the same
			// obj.toString() is then sent as "request", so obj must not change between the two.
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys InterfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.service.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray result = jsonObject.getJSONArray("result");
					System.out.println("!===333result" + result.length());
					// The list is only made visible on a non-empty result; an empty array only
					// reveals the placeholder.
					if (result.length() > 0) {
						nodate_view.setVisibility(View.GONE);
						student_job_commend_lv.setVisibility(View.VISIBLE);
					} else {
						nodate_view.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < result.length(); i++) {
						JSONObject jsonObject2 = result.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", jsonObject2.getString("title"));
						map.put("job_id", jsonObject2.getString("activity_id"));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// The server time is in Unix seconds and is scaled to milliseconds for
						// Date, for example "1500000000" becomes 1500000000000L, then formatted in
						// the device's default time zone.
						long lcc_time = Long.valueOf(jsonObject2.getString("time"));
						String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
						map.put("time", re_StrTime);
						map.put("url", jsonObject2.getString("url"));
						allList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				nodate_view.setVisibility(View.VISIBLE);
			}
		});
		InterfaceViaVolleys.stringRequest();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Intent intent=new Intent(this,ZhiYouActivityActivity.class);
		 // The position maps straight into allList because the adapter was built on that same
		 // list; the activity id is passed under the key job_id.
		 intent.putExtra("job_id", allList.get(position).get("job_id"));
		 intent.putExtra("title", allList.get(position).get("title"));
		 Log.e("tag","title"+allList.get(position).get("title"));
		 startActivity(intent);
	}
}
