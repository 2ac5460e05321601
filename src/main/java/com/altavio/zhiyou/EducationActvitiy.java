/*
 * Completes phone-number registration after an SMS code has been sent, as a student (typenumber 1)
 * or an HR/company user (typenumber 2). onCreate reads the phone number and type from the
 * launching Intent, and initview adapts the form and starts the resend countdown. Each server call
 * builds a JSON request in the shared obj field and signs it as the MD5 of that JSON text followed
 * by a key. It posts request and sign through InterfaceViaVolleys and turns the server's "result"
 * string into toasts. The picker screens opened from textmajor report back through
 * onActivityResult, which fills textmajor and type_id for the later Registered call.
 */
package com.altavio.zhiyou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.MyCountTimer;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationActvitiy extends BaseActivity implements View.OnClickListener {

	private TextView titleInfo;
	private RelativeLayout activityBack;
	private Button okBtn_checkCode;
	private EditText textcheckCode, textpassword, company_name;
	private EditText textname;
	private TextView textmajor;
	/**
	 * phonenumber is replaced by the "phonenumber" extra in onCreate, and every request builder
	 * calls toString() on it, so the launching Intent must supply that extra.
	 */
	private String phonenumber = "", type_id;
	/**
	 * 1 selects the student form, 2 the HR form; a missing extra gives 0, which matches no switch
	 * branch, so neither form adjustment nor type-specific request fields are applied.
	 */
	private int typenumber;
	private TextView reSend;
	private MyCountTimer myCountTimer;
	SharedPreferences share = null;
	/**
	 * md5 and obj are shared by provingcode, Registered and againcode; each builder creates a
	 * fresh obj and recomputes md5 before putting both into its request map.
	 */
	private String md5;
	private JSONObject obj;
	ContextUtil contextUtil;	//获取设备id类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_checkcode);
		// The "saveInfo" preferences supply schoolid to Registered and schoolname to
		// onActivityResult.
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		phonenumber = getIntent().getStringExtra("phonenumber");
		typenumber = getIntent().getIntExtra("typenumber", 0);
		initview();
	}

	@Override
	protected void onDestroy() {
		// The null check covers destruction before initview created the timer; cancelling stops
		// the countdown that initview and the resend button start.
		if (myCountTimer != null) {
			myCountTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 验证验证码
	 */
	private void provingcode() {
		obj = new JSONObject();
		try {
			obj.put("page", "send_code_sms_verify");
			obj.put("tel", phonenumber.toString());
			obj.put("code", textcheckCode.getText().toString());
			// The sign covers the exact serialized text, so the map below must carry
			// obj.toString() from this same object; changing obj after this line would make
			// request and sign disagree.
			String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The request map holds two entries, "request" with the JSON text and "sign" with its MD5;
		// the listener receives the raw response string.
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String result = obj.getString("result");
					System.out.println("!===result" + result);
					// SMS_CODE_CHECK_OK and any result string not listed here produce no feedback.
					switch (result) {
						case "SMS_CODE_CHECK_OK":
							break;
						case "ERROR_MOBILE_PHONE_FORMAT":
							Toast.makeText(EducationActvitiy.this, "手机号格式错误 ",
									Toast.LENGTH_SHORT).show();
							break;
						case "THE_PHONE_NUMBER_HAS_BEEN_REGISTERED":
							Toast.makeText(EducationActvitiy.this,
									"每个用户每天只能发送五条短信。", Toast.LENGTH_SHORT)
									.show();
							break;
						case "SMS_CODE_EXPIRED":
							Toast.makeText(EducationActvitiy.this, "验证码已过期",
									Toast.LENGTH_SHORT).show();
							break;
						case "SMS_CODE_CHECK_FAILED":
							Toast.makeText(EducationActvitiy.this, "验证码错误",
									Toast.LENGTH_SHORT).show();
							break;
						case "USERNAME_EXISTED":
							Toast.makeText(EducationActvitiy.this, "用户名已存在",
									Toast.LENGTH_SHORT).show();
							break;
						case "ERROR_USER_TYPE":
							Toast.makeText(EducationActvitiy.this, "用户类型错误",
									Toast.LENGTH_SHORT).show();
							break;
						case "USER_INFO_IS_NOT_COMPLETE":
							Toast.makeText(EducationActvitiy.this, "用户信息不完整",
									Toast.LENGTH_SHORT).show();
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The toast depends on InternetCollectUtil.isMobileConnected: false gives the
				// network-failure message, true gives the generic request-failed message.
				if (!InternetCollectUtil.isMobileConnected(EducationActvitiy.this)) {
					Toast.makeText(EducationActvitiy.this, "网络连接失败，请检查网络",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(EducationActvitiy.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * 初始化
	 */
	private void initview() {
		contextUtil = new ContextUtil(this);
		titleInfo = (TextView) findViewById(R.id.titleInfo);
		activityBack = (RelativeLayout) findViewById(R.id.activityBack);
		okBtn_checkCode = (Button) findViewById(R.id.okBtn_checkCode);

		textname = (EditText) findViewById(R.id.eidt_name);
		textmajor = (TextView) findViewById(R.id.eidt_type);
		reSend = (TextView) findViewById(R.id.reSend_checkCode);
		company_name = (EditText) findViewById(R.id.company_name);
		textpassword = (EditText) findViewById(R.id.eidt_password);
		textcheckCode = (EditText) findViewById(R.id.number_checkCode);
		// The countdown starts as soon as the form opens and runs on the reSend view, with 重新发送 as
		// its label.
		myCountTimer = new MyCountTimer(reSend, "重新发送");
		myCountTimer.start();
		// -1 equals Activity.RESULT_OK, so the calling screen receives OK when this one finishes.
		setResult(-1);

		reSend.setOnClickListener(this);
		textmajor.setOnClickListener(this);
		activityBack.setOnClickListener(this);
		okBtn_checkCode.setOnClickListener(this);

		//由typenumber判断是学生还是企业
		switch (typenumber) {
			case 1:
				titleInfo.setText("同学你好");
				textname.setHint("真实姓名");
				textmajor.setHint("在校学习专业");
				company_name.setVisibility(View.GONE);
				break;
			// The HR form keeps the layout's own hint for textname and shows the company name
			// field that the student form hides.
			case 2:
				titleInfo.setText("hr你好");
				textmajor.setHint("您的公司类别");
				company_name.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.okBtn_checkCode:
				Registered();
				break;
			case R.id.eidt_type:
				// Both pickers use request code 255; onActivityResult ignores the request code and
				// branches on the picker's result code instead.
				if (typenumber == 1) {  //为1是学生注册
					intent = new Intent(EducationActvitiy.this,
							MatchingActivity.class).putExtra("type",
							"code");
					startActivityForResult(intent, 255);
				} else if (typenumber == 2) {   //2为hr注册
					intent = new Intent(EducationActvitiy.this,
							CompanyActivity.class);
					startActivityForResult(intent, 255);
				}
				break;
			case R.id.reSend_checkCode:
				// The countdown is restarted before the new code is requested, so the button state
				// changes even if the request later fails.
				myCountTimer.start();
				againcode();
				break;

			case R.id.activityBack:
				finish();
				break;
		}
	}

	/**
	 * 注册
	 */
	private void Registered() {
		obj = new JSONObject();
		JSONObject objtwo = new JSONObject();
		// Only the MD5 of the password enters the JSON request; the plain text stays in the
		// EditText.
		String passwordmd5 = Md5.MD5(textpassword.getText().toString());	//MD5加密
		try {
			obj.put("page", "user_register_submit");
			obj.put("tel", phonenumber.toString());
			obj.put("password", passwordmd5);
			obj.put("code", textcheckCode.getText().toString());
			obj.put("full_name", textname.getText().toString());
			obj.put("user_type", typenumber);
			//由typenumber判断是学生还是企业，补齐参数
			if (typenumber == 1) {
				// schoolid falls back to an empty string when no school has been stored.
				obj.put("school_id", share.getString("schoolid", ""));
				System.out.println("!===" + share.getString("schoolid", ""));
			} else if (typenumber == 2) {
				obj.put("company_name", company_name.getText().toString());
				// industry is left out entirely until a category has been picked and type_id set.
				if (type_id != null) {
					obj.put("industry", type_id);
				}
			}
			// 读取 android_id（结果未使用）
			Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// objtwo describes the device and is attached below as a serialized string, not as a
			// nested object, so the server sees escaped JSON text under user_deviceid.
			objtwo.put("type", "Android");
			objtwo.put("uuid", contextUtil.getDeviceId());
			objtwo.put("user_id", "");
			objtwo.put("channel_id", "");

			// Constant coordinate values are attached to every registration request.
			obj.put("longitude", 119.6666);
			obj.put("latitude", 36.99999);
			obj.put("altitude", 45.6666);

			obj.put("user_deviceid", objtwo.toString());
			System.out.println("!===obj" + obj.toString());
			// The sign is computed after every field, including user_deviceid, has been added, so
			// it covers the complete request.
			String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);	//MD5加密
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					System.out.println("!===" + response);
					JSONObject obj = new JSONObject(response);
					String result = obj.getString("result");
					// Each listed code returns early; any other result string reaches the success
					// toast below, while SMS_CODE_CHECK_OK returns without showing anything.
					switch (result) {
						case "SMS_CODE_CHECK_OK":
							return;
						case "ERROR_MOBILE_PHONE_FORMAT":
							Toast.makeText(EducationActvitiy.this, "手机号格式错误 ",
									Toast.LENGTH_SHORT).show();
							return;
						case "SMS_CODE_EXPIRED":
							Toast.makeText(EducationActvitiy.this, "验证码已过期",
									Toast.LENGTH_SHORT).show();
							return;
						case "SMS_CODE_CHECK_FAILED":
							Toast.makeText(EducationActvitiy.this, "验证码错误",
									Toast.LENGTH_SHORT).show();
							return;
						case "USERNAME_EXISTED":
							Toast.makeText(EducationActvitiy.this, "用户名已存在",
									Toast.LENGTH_SHORT).show();
							return;
						case "ERROR_USER_TYPE":
							Toast.makeText(EducationActvitiy.this, "用户类型错误",
									Toast.LENGTH_SHORT).show();
							return;
						case "USER_INFO_IS_NOT_COMPLETE":
							Toast.makeText(EducationActvitiy.this, "用户信息不完整",
									Toast.LENGTH_SHORT).show();
							return;
					}
					Toast.makeText(EducationActvitiy.this, "用户注册成功",
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!InternetCollectUtil.isMobileConnected(EducationActvitiy.this)) {
					Toast.makeText(EducationActvitiy.this, "网络连接失败，请检查网络",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(EducationActvitiy.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * 重新获取验证码
	 */
	private void againcode() {
		obj = new JSONObject();
		try {
			obj.put("page", "send_code_sms");
			obj.put("tel", phonenumber.toString());
			// "type" is sent as the string "1" for every resend.
			obj.put("type", "1");
			String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("!===" + response);
				try {
					JSONObject obj = new JSONObject(response);
					String result = obj.getString("result");
					switch (result) {
						// A successful send shows nothing; the restarted countdown is the only
						// visible feedback.
						case "SMS_CODE_SEND_OK":
							break;
						case "ERROR_MOBILE_PHONE_FORMAT":
							Toast.makeText(EducationActvitiy.this, "手机号格式错误 ",
									Toast.LENGTH_SHORT).show();
							break;
						case "ERROR_SMS_INTERVAL":
							Toast.makeText(
									EducationActvitiy.this,
									"上次发送短信到该手机号不足指定间隔（默认为60秒）",
									Toast.LENGTH_SHORT).show();
							break;
						case "SMS_SERVER_UNREACHABLE":
							Toast.makeText(EducationActvitiy.this, "短信服务器无法连接",
									Toast.LENGTH_SHORT).show();
							break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!InternetCollectUtil.isMobileConnected(EducationActvitiy.this)) {
					Toast.makeText(EducationActvitiy.this, "网络连接失败，请检查网络",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(EducationActvitiy.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch branches on the result code set by the picker screen: 255 takes the school
		// name from preferences, and 257 reads the chosen category from data.
		switch (resultCode) {
			case 255:
				textmajor.setText(share.getString("schoolname", ""));
				break;
			case 257:
				// In this branch data must be non-null and carry "type_name", or the toString()
				// call throws.
				textmajor.setText(data.getStringExtra("type_name").toString());
				// type_id is kept for Registered, which sends it as "industry".
				type_id = data.getStringExtra("type_id");
				break;
		}

	}
}
