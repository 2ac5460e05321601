/*
 * Birthday editor in the profile settings. initView shows any existing birthday extra, given in
 * seconds since the epoch, seeds the DatePicker from it, and rewrites showdate_tv as yyyy-MM-dd on
 * every picker change. Saving turns that text back into seconds with getTime and posts it with
 * submitBirthday, together with the saved tokenId. On USER_UPDATE_OK it returns result 355, the
 * token errors go to the BaseActivity login helpers, and any other result shows a toast.
 */
package com.altavio.zhiyou;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料 生日：选好日期后以时间戳（秒）提交，成功后以355返回
 */
public class UserBirthDayActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout activityBack;
	private TextView titlinfo;
	private TextView titleright;
	private TextView showdate_tv;
	private DatePicker datePicker;
	private SharedPreferences share;
	private String md5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_userbirthday);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		initView();
	}

	private void initView() {
		activityBack = (RelativeLayout) findViewById(R.id.activityBack);
		titlinfo = (TextView) findViewById(R.id.titleInfo);
		titleright = (TextView) findViewById(R.id.titleright);
		showdate_tv = (TextView) findViewById(R.id.showdate_tv);
		datePicker = (DatePicker) findViewById(R.id.timepicker);
		titlinfo.setText("生日");
		titleright.setVisibility(View.VISIBLE);
		titleright.setText("保存");
		activityBack.setOnClickListener(this);
		titleright.setOnClickListener(this);

		// 已有生日（秒级时间戳）时显示出来并作为选择器的初始日期
		Calendar calendar = Calendar.getInstance();
		String birthday = getIntent().getStringExtra("birthday");
		if (!TextUtils.isEmpty(birthday)) {
			try {
				// Seconds are multiplied by 1000 for Date, so 86400 is one day after the epoch; a
				// non-numeric extra is caught, which leaves today's date and an empty label.
				calendar.setTime(new Date(Long.valueOf(birthday) * 1000L));
				showdate_tv.setText(getStrTime(calendar));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Without a birthday the picker starts on today while showdate_tv stays empty, so saving
		// asks the user to pick a date first.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// set keeps the current time of day, but only the date reaches the label.
						c.set(year, monthOfYear, dayOfMonth);
						showdate_tv.setText(getStrTime(c));
					}
				});
	}

	/**
	 * 日期转成 yyyy-MM-dd
	 */
	private String getStrTime(Calendar calendar) {
		// Uses the default locale and time zone, as getTime does, so formatting and parsing agree
		// on the day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTime());
	}

	/**
	 * yyyy-MM-dd 转成秒级时间戳
	 */
	private String getTime(String user_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = sdf.parse(user_time);
			// Parses to local midnight; in a UTC zone, the day after the epoch gives 86400.
			return String.valueOf(d.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Empty on a parse failure.
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityBack:
			finish();
			break;
		case R.id.titleright:
			// An empty label means no birthday was given and none has been picked.
			if (TextUtils.isEmpty(showdate_tv.getText().toString())) {
				Toast.makeText(UserBirthDayActivity.this, "您还没选择生日", Toast.LENGTH_SHORT).show();
			} else {
				submitBirthday(getTime(showdate_tv.getText().toString()));
			}
			break;
		default:
			break;
		}
	}

	private void submitBirthday(String birthday) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "student_modify_info");
			obj.put("action", "set");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("type", "birthday");
			obj.put("data", birthday);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is computed over the exact JSON text sent as request, so obj must not change
		// between here and map.put.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		md5 = Md5.MD5(testmd5);
		map.put("request", obj.toString());
		map.put("sign", md5);
		new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String message = json.getString("result");
							// A missing result key throws JSONException, which the catch below
							// reports as a failure.
							switch (message) {
							case "USER_UPDATE_OK":
								setResult(355);
								finish();
								break;
							case "TOKEN_EXPIRED":
								// The three token cases each call a different BaseActivity helper
								// before showing their toast.
								loseInvalidToLogin(UserBirthDayActivity.this);
								Toast.makeText(UserBirthDayActivity.this, "token失效", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":
								invalidToLogin(UserBirthDayActivity.this);
								Toast.makeText(UserBirthDayActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_NOT_FOUND":
								repeatToLogin(UserBirthDayActivity.this);
								Toast.makeText(UserBirthDayActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "USER_UPDATE_FAILED":
								Toast.makeText(UserBirthDayActivity.this, "资料修改失败（数据库错误）", Toast.LENGTH_SHORT).show();
								break;
							default:
								Toast.makeText(UserBirthDayActivity.this, "修改失败", Toast.LENGTH_LONG).show();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserBirthDayActivity.this, "修改失败", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The network message shows when InternetCollectUtil.isMobileConnected
						// returns false; any other error shows the generic failure.
						if (!InternetCollectUtil.isMobileConnected(UserBirthDayActivity.this)) {
							Toast.makeText(UserBirthDayActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(UserBirthDayActivity.this, "修改失败", Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}
}
