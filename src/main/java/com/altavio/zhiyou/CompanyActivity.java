/*
 * Fetches the company industry types from the backend and lets the user pick one to return to the
 * caller. download builds a JSON request naming the page, signs it with an MD5 of that JSON text
 * plus a salt, and sends both as "request" and "sign" through InterfaceViaVolleys. The response's
 * "result" array is copied into listdate, the list the adapter was built on in initView, so
 * notifyDataSetChanged shows the new rows. Tapping a row hands its type_name and type_id back with
 * result code 257 and closes the screen.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.CompanyAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyActivity extends BaseActivity implements OnItemClickListener,
		OnClickListener {
	private ListView company_lv;
	private JSONObject obj;
	private CompanyAdapter adapter;
	private List<Map<String, String>> listdate;
	private String md5;
	private TextView titleInfo;
	private RelativeLayout activityBack;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_company);
		// initView must run first: it creates listdate and the adapter that the response listener
		// fills and refreshes.
		initView();
		download();
	}

	private void download() {
		obj = new JSONObject();
		try {
			obj.put("page", "get_company_industry");
			// The sign is the MD5 of the exact JSON text sent as "request" followed by the salt,
			// so both map entries must come from the same obj.
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys request = new InterfaceViaVolleys(map,
				"http://api.backend.example/api_1_1_6/", null,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Expects an object with a "result" array; a missing key throws
							// JSONException, which shows the failure toast, and rows already added
							// stay in listdate.
							JSONObject jsonObject1 = new JSONObject(response);
							JSONArray result = jsonObject1.getJSONArray("result");
 
							// Each array element becomes one map with type_id and type_name, so
							// list index equals row position.
							for (int i = 0; i < result.length(); i++) {
								Map<String, String> mapdate = new HashMap<String, String>();
								JSONObject jsonObject2 = result.getJSONObject(i);
								mapdate.put("type_id", jsonObject2.getString("type_id"));
								mapdate.put("type_name", jsonObject2.getString("type_name"));
								listdate.add(mapdate);
							}
							System.out.println("!===" + listdate.toString());
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {

							e.printStackTrace();
							Toast.makeText(CompanyActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// When InternetCollectUtil reports no mobile connection the toast blames
						// the network; otherwise it reports a generic request failure.
						if (!InternetCollectUtil.isMobileConnected(CompanyActivity.this)) {
							Toast.makeText(CompanyActivity.this, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CompanyActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
 
					}
				});
		request.stringRequest();

	}

	private void initView() {
		listdate = new ArrayList<Map<String, String>>();
		company_lv = (ListView) findViewById(R.id.company_lv);
		titleInfo = (TextView) findViewById(R.id.titleInfo);
		titleInfo.setText("公司类别");
		activityBack = (RelativeLayout) findViewById(R.id.activityBack);
		activityBack.setOnClickListener(this);
		adapter = new CompanyAdapter(CompanyActivity.this, listdate);
		company_lv.setAdapter(adapter);
		company_lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Toast.makeText(getApplicationContext(),
				listdate.get(position).get("type_name"), Toast.LENGTH_SHORT).show();

		Toast.makeText(getApplicationContext(),
				listdate.get(position).get("type_id"), Toast.LENGTH_SHORT).show();

		// position indexes listdate directly, one map per row; the caller receives both values
		// through result code 257.
		Intent intent = new Intent();
		intent.putExtra("type_name", listdate.get(position).get("type_name").toString());
		intent.putExtra("type_id", listdate.get(position).get("type_id").toString());
		setResult(257, intent);
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.activityBack:
			finish();
			break;
		}

	}
}
