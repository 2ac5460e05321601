/*
 * Lets the user search schools by keyword and pick one. download clears the list and sends a
 * signed get_school request. It then recolours the banner by whether the result is
 * SCHOOL_NOT_FOUND and fills subList with school_id/school_name maps taken from the result array,
 * which the StudentAdapter displays. Tapping a row saves that school in the "saveInfo" preferences
 * and returns it to the caller: result 366 plus a broadcast when the type extra is "experience",
 * otherwise result 255.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.StudentAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener {
	private EditText searedit;
	private ListView exList;
	private RelativeLayout activityBack;
	private TextView titleInfo;
	/**
	 * Backs the adapter directly. download and its response change it in place and call
	 * notifyDataSetChanged, and onItemClick reads the tapped row from it.
	 */
	private List<Map<String, String>> subList = new ArrayList<>();
	private StudentAdapter adapter;
	private TextView orangebackground;
	private JSONObject obj;
	private String md5;
	private SharedPreferences share = null;
	private SharedPreferences.Editor sedit = null;
	List<Map<String, String>> strarray2;
	/**
	 * Taken from the launching intent. onItemClick calls equals on it, so the caller must pass a
	 * "type" extra.
	 */
	private String type;
	List<List<Map<String, String>>> listmaps = new ArrayList<List<Map<String, String>>>();
	private RelativeLayout layoutbackground;
	private Button search_school_btn;

	@Override
	public void repeatToLogin(Activity act) {
		super.repeatToLogin(act);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matching);
		type = getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		search_school_btn = (Button) findViewById(R.id.search_school_btn);
		search_school_btn.setOnClickListener(this);
		searedit = (EditText) findViewById(R.id.searedit);
		exList = (ListView) findViewById(R.id.listView1);
		titleInfo = (TextView) findViewById(R.id.titleInfo);
		activityBack = (RelativeLayout) findViewById(R.id.activityBack);
		orangebackground = (TextView) findViewById(R.id.orangebackground);
		layoutbackground = (RelativeLayout) findViewById(R.id.layoutbackground);
		share = getSharedPreferences("saveInfo", 0);
		sedit = share.edit();
		titleInfo.setText("毕业院校");
		exList.setOnItemClickListener(this);
		activityBack.setOnClickListener(this);
		adapter = new StudentAdapter(getApplicationContext(), subList);
		exList.setAdapter(adapter);
	}

	private void download() {
		// The list is emptied and redrawn before the request, so old matches disappear while
		// waiting. Rows from this reply are then appended to the empty list.
		subList.clear();
		adapter.notifyDataSetChanged();
		Map<String, String> map = new HashMap<String, String>();
		obj = new JSONObject();
		try {
			obj.put("page", "get_school");
			obj.put("key_word", searedit.getText().toString());
			// Same signing scheme as the other requests: the MD5 of the JSON text plus a fixed
			// salt.
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);
		new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject postobj = new JSONObject(response);
							String resultStringshool = postobj
									.getString("result");
							// When nothing matches, the banner turns light red and shows a message
							// naming the typed keyword. Any other result restores the orange
							// background and the default hint.
							if (resultStringshool.equals("SCHOOL_NOT_FOUND")) {
								layoutbackground
										.setBackgroundResource(R.color.lightred);

								orangebackground.setText("同学，我虽然读书不多，但是我还是知道没有"
										+ searedit.getText().toString()
										+ "这个大学");
								subList.clear();
								listmaps.clear();
								adapter.notifyDataSetChanged();
							} else {

								layoutbackground
										.setBackgroundResource(R.color.darkorange);
								orangebackground.setText("输入院校关键字，可以帮你更快找到自己的母校。");
							}
							// Each array element must carry school_id and school_name. A missing
							// key throws and ends the loop, and the rows added before it stay in
							// subList.
							JSONArray postarray = postobj
									.getJSONArray("result");
							for (int i = 0; i < postarray.length(); i++) {
								JSONObject postobj2 = postarray.getJSONObject(i);
								Map<String, String> mapsucces = new HashMap<String, String>();
								mapsucces.put("school_id",
										postobj2.getString("school_id"));
								mapsucces.put("school_name",
										postobj2.getString("school_name"));
								subList.add(mapsucces);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows the network message when isMobileConnected reports no connection.
						// The duration 1 is Toast.LENGTH_LONG.
						if (!InternetCollectUtil
								.isMobileConnected(MatchingActivity.this)) {
							Toast.makeText(MatchingActivity.this, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(MatchingActivity.this, "请求失败", 1)
									.show();
						}
					}
				}).stringRequest();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs a new search on every text change.
		download();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_school_btn:
			// The search button requires a non-empty keyword.
			if (!TextUtils.isEmpty(searedit.getText().toString())) {
				download();
			} else {
				Toast.makeText(this, "搜索数据不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.activityBack:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped school is saved as schoolname/schoolid in preferences and also put into the
		// result intent as school_name/school_id.
		sedit = share.edit();
		Intent intent = new Intent();
		intent.putExtra("school_name", subList.get(position).get("school_name"));
		intent.putExtra("school_id", subList.get(position).get("school_id"));
		sedit.putString("schoolname", subList.get(position).get("school_name")
				.toString());
		sedit.putString("schoolid", subList.get(position).get("school_id")
				.toString());
		sedit.commit();
		// For "experience", result 366 carries the intent, and the same intent is broadcast with
		// action.consult.frag1. Otherwise result 255 carries no data, so the caller must read the
		// school from preferences.
		if (type.equals("experience")) {
			setResult(366, intent);
			SendBroadCastUtil.getInstance().sendBroadCast(MatchingActivity.this, intent, "action.consult.frag1");
		} else {
			setResult(255);
		}
		finish();
	}
}
