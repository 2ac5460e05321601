/*
 * Lists the salary options from the API and returns the one the user taps. onCreate registers the
 * row listener, sets the title and calls loadData(). loadData() shows a progress dialog, signs a
 * get_system_data_list request of type pay and posts it. The response handler first checks result
 * against four error codes; each one hands off to a BaseActivity login routine and returns. Any
 * other value is parsed into salaryArea and shown through JobSalaryAdapter. Tapping a row returns
 * pay_id and pay_name under result code 288.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.SalaryArea;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicJobSalaryActivity extends BaseActivity {

	private ListView public_job_salary_lv;
	private SharedPreferences share;
	private SalaryArea salaryArea;
	private ContextUtil contextUtil;
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_salary);

		contextUtil = new ContextUtil(this);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		public_job_salary_lv = (ListView) findViewById(R.id.public_job_salary_lv);
		public_job_salary_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent data = new Intent();
						// arg2 is the row position, which JobSalaryAdapter maps one-to-one onto
						// salaryArea's result list.
						data.putExtra("pay_id", salaryArea.getResult()
								.get(arg2).getPay_id());
						data.putExtra("pay_name", salaryArea.getResult()
								.get(arg2).getPay_name());
						// Result code 288 is what the caller receives along with pay_id and
						// pay_name.
						PublicJobSalaryActivity.this.setResult(288, data);
						PublicJobSalaryActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.toutou_title)).setText("薪资待遇");
		loadData();
	}

	public void redback(View v){
		finish();
	}

	private void loadData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_system_data_list");
			obj.put("type", "pay");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is Md5.MD5 over the request string plus a fixed suffix, and the request field
		// carries that same string, so the signed and sent text are identical.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<>();
		map.put("request", obj.toString());
		map.put("sign", md5);

		// Shown before sending; each branch of both listeners below dismisses it, including the
		// early returns and both catches.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"http://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// On Android's org.json, getString turns a non-string value into its
							// JSON text, so an error code arrives as plain text while a result
							// list arrives as text that falls to the default case.
							String result = jsonObject.getString("result");
							// Each recognised code dismisses the dialog, calls a BaseActivity
							// login routine, shows a toast and returns before any parsing.
							// TOKEN_EXPIRED and ERROR_TYPE share loseInvalidToLogin.
							switch (result) {
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(PublicJobSalaryActivity.this);
								Toast.makeText(PublicJobSalaryActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								return;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(PublicJobSalaryActivity.this);
								Toast.makeText(PublicJobSalaryActivity.this,
										"令牌已过期（默认一年有效）", Toast.LENGTH_LONG)
										.show();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(PublicJobSalaryActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(PublicJobSalaryActivity.this);
								return;
							case "ERROR_TYPE":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(PublicJobSalaryActivity.this);
								Toast.makeText(PublicJobSalaryActivity.this,
										"ERROR_TYPE\t错误的类型，请参考type",
										Toast.LENGTH_LONG).show();
								return;
							default:
								break;
							}
							// Only reached for a result that matched no error code; fastjson maps
							// the whole response onto SalaryArea.
							salaryArea = JSON.parseObject(response,
									SalaryArea.class);
							JobSalaryAdapter adapter = new JobSalaryAdapter();
							public_job_salary_lv.setAdapter(adapter);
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
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(PublicJobSalaryActivity.this)) {
							Toast.makeText(PublicJobSalaryActivity.this,
									"网络连接失败，请检查网络",
									Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(PublicJobSalaryActivity.this,
									"请求失败", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * Binds salaryArea's result list to rows; getCount reads the list on each call.
	 */
	public class JobSalaryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * The inflater is fetched once from the activity's system service and reused for every
		 * row.
		 */
		public JobSalaryAdapter() {
			mInflater = (LayoutInflater) ((PublicJobSalaryActivity) PublicJobSalaryActivity.this)
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return salaryArea.getResult().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.select_resume, null);
				convertView.setTag(holder);
				holder.select_resume_tv1 = (TextView) convertView
						.findViewById(R.id.select_resume_tv1);
				holder.select_resume_tv2 = (TextView) convertView
						.findViewById(R.id.select_resume_tv2);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the second text view shows data. The first is hidden on every bind, so recycled
			// rows look the same as new ones.
			holder.select_resume_tv1.setVisibility(View.GONE);
			SalaryArea.ResultEntity resultEntity = salaryArea.getResult().get(
					position);
			holder.select_resume_tv2.setText(resultEntity.getPay_name());
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView select_resume_tv1;
		private TextView select_resume_tv2;
	}

}
