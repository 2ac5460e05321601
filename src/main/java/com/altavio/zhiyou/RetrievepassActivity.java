/*
 * Runs the screen where a user requests an SMS code and sets a new password for a phone number.
 * The Intent extras "type" and "flag" set the title and whether the phone field is locked
 * (initView), and where the back key or back view leads. Tapping the code view starts a countdown
 * and posts a signed "send_code_sms" request. Submitting posts a signed "user_update_password"
 * request carrying the code and the hashed new password. Both requests reuse the md5 field and the
 * progress dialog that onClick shows, and each callback dismisses that dialog.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

/**
 * 短信验证码
 * 
 * 
 */
public class RetrievepassActivity extends BaseActivity implements View.OnClickListener {

	private TextView titlename;
	private Button senddate;
	private TextView title_two_view;
	private EditText newpassword ;
	private EditText phonenumbers;
	/**
	 * Intent extra: "2" titles the screen as a password change, "3" as a password set, and any
	 * other value leaves the forgot-password title. It is also sent unchanged as "type" in the
	 * send-code request.
	 */
	private String type;
	private EditText phonecode;
	private TextView reSends;
	/**
	 * A new timer is made on every send-code tap; onDestroy cancels the latest one.
	 */
	private MyCountTimer myCountTimer;
	/**
	 * The "saveInfo" preferences; only the "MYPHONE" entry is read here.
	 */
	private SharedPreferences share = null;
	private RelativeLayout activityBack;
	/**
	 * When non-empty, leaving this screen opens IndexActivity before finishing.
	 */
	private String flag;
	private ContextUtil contextUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepass);
		contextUtil = new ContextUtil(RetrievepassActivity.this);
		Intent intent = getIntent();
		// Must be read before initView, which branches on it.
		type = intent.getStringExtra("type");
		flag = getIntent().getStringExtra("flag");
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Null until the first send-code tap.
		if (myCountTimer != null) {
			myCountTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void repeatToLogin(Activity context) {
		super.repeatToLogin(context);
	}

	/**
	 * 返回键：有flag时回到首页，否则关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Same navigation as the activityBack click. The method returns false for every key,
		// including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!TextUtils.isEmpty(flag)){
				startActivity(new Intent(RetrievepassActivity.this, IndexActivity.class));
				finish();
			}else{
				finish();
			}
		}
		return false;
	};

	/**
	 * 按钮的点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 获取短信
		case R.id.reSend_checkCodes:
			// Only the length is checked: an 11-digit number passes, 10 characters are rejected.
			if (phonenumbers.length() > 10) {
				System.out.println("!===3331111");
				contextUtil.showProcessDialog(false);
				// Greys the send-code view before the request goes out.
				reSends.setBackgroundResource(R.color.灰色);
				againcode();
			} else {
				Toast toast = Toast.makeText(RetrievepassActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
			// 提交新密码
		case R.id.sendmessagebutton:
			// The dialog is shown before validation, so each failing branch must dismiss it. On a
			// valid form, sendmess's callbacks dismiss it instead.
			contextUtil.showProcessDialog(false);
			if (newpassword.length() == 0) {
				Toast.makeText(RetrievepassActivity.this, "新密码不能为空!", Toast.LENGTH_SHORT).show();
				contextUtil.dismissProcessDialog();
			} else if (phonecode.length() > 0) {
				sendmess();
			} else {
				Toast toast = Toast.makeText(RetrievepassActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT);
				toast.show();
				contextUtil.dismissProcessDialog();
			}
			break;
			// 返回
		case R.id.activityBack:
			if(!TextUtils.isEmpty(flag)){
				startActivity(new Intent(RetrievepassActivity.this, IndexActivity.class));
				finish();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}
	private void initView() {
		titlename = (TextView) findViewById(R.id.titleInfo);
		senddate = (Button) findViewById(R.id.sendmessagebutton);
		title_two_view = (TextView) findViewById(R.id.textView1_titile_name);
		newpassword = (EditText) findViewById(R.id.newpassword_text);
		phonenumbers = (EditText) findViewById(R.id.phonenumbers);
		phonecode = (EditText) findViewById(R.id.phonecode_text);
		reSends = (TextView) findViewById(R.id.reSend_checkCodes);
		senddate.setOnClickListener(this);
		reSends.setOnClickListener(this);
		titlename.setText("忘记密码");
		activityBack = (RelativeLayout)findViewById(R.id.activityBack);
		activityBack.setOnClickListener(this);
		// Types "2" and "3" fill the phone from saved "MYPHONE" (empty if absent) and disable
		// editing, so the SMS goes to the stored number.
		if(type.equals("2")) {
			titlename.setText("修改密码");
			phonenumbers.setEnabled(false);
			phonenumbers.setText(share.getString("MYPHONE", "").toString());
		} else if(type.equals("3")) {
			titlename.setText("设置密码");
			phonenumbers.setEnabled(false);
			phonenumbers.setText(share.getString("MYPHONE", "").toString());
			title_two_view.setText("考虑账号安全因素，您需要重新设置密码\n例如：微信用户或账户密码相同等。");
		}
	}

	/**
	 * Signature shared by againcode and sendmess; each recomputes it just before building its own
	 * request map.
	 */
	String md5;
	private void againcode() {
		// 请求网络发送短信验证码
		myCountTimer = new MyCountTimer(reSends,"重新发送");
		myCountTimer.start();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "send_code_sms");
			obj.put("tel", phonenumbers.getText().toString());
			obj.put("type", type);
			// The sign is the MD5 of the exact JSON text plus a fixed suffix. The map's "request"
			// value is the same unchanged obj.toString(), so the text sent matches the text
			// signed.
			String testmd5 = obj.toString() +"YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// Posts the "request" and "sign" parameters to the API endpoint; the response is handled
		// as a string in the listeners below.
		InterfaceViaVolleys string = new InterfaceViaVolleys(
				map,
				"https://a.example/api_1_1_6/",
				null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						System.out.println("!==="+"333" + response);
						contextUtil.dismissProcessDialog();
						try {
							JSONObject obj = new JSONObject(response);
							// Every reply is expected to carry "result". If it is missing or the
							// body is not JSON, the JSONException is only logged and no message is
							// shown.
							String status = obj.getString("result");
							// 根据返回结果提示用户
							switch (status) {
								case "SMS_SERVER_UNREACHABLE":
									// 显示短信服务器无法连接
									Toast.makeText(RetrievepassActivity.this, "短信服务器无法连接", Toast.LENGTH_SHORT)
											.show();
									break;
								case "ERROR_SMS_INTERVAL":
									// 显示上次发送短信到该手机号不足指定间隔（默认为60秒）
									Toast.makeText(RetrievepassActivity.this, "上次发送短信到该手机号不足指定间隔（默认为60秒）",
											Toast.LENGTH_SHORT).show();
									break;
								case "THE_PHONE_NUMBER_DOSE_NOT_EXIST":
									// 显示用户注册填写的手机号不存在
									Toast.makeText(RetrievepassActivity.this, "手机号不存在。", Toast.LENGTH_SHORT)
											.show();
									break;
								case "THE_PHONE_NUMBER_HAS_BEEN_REGISTERED":
									// 显示每天短信条数限制
									Toast.makeText(RetrievepassActivity.this, "每个用户每天只能发送五条短信。",
											Toast.LENGTH_SHORT).show();
									break;
								case "ERROR_MOBILE_PHONE_FORMAT":
									// 显示手机号格式错误
									Toast.makeText(RetrievepassActivity.this, "手机号格式错误 ", Toast.LENGTH_SHORT).show();
									break;
								// Success shows nothing; the running countdown is the only
								// feedback.
								case "SMS_CODE_SEND_OK":
									break;
								default:
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				contextUtil.dismissProcessDialog();
				if (InternetCollectUtil.isMobileConnected(RetrievepassActivity.this)) {
					Toast.makeText(RetrievepassActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RetrievepassActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		});
		string.stringRequest();
	}

	private void sendmess() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "user_update_password");
			obj.put("tel", phonenumbers.getText().toString());
			obj.put("code", phonecode.getText().toString());
			//  md5
			String newpass = Md5.MD5(newpassword.getText().toString());
			obj.put("new_password_md5", newpass);
			// Same signing scheme as againcode: MD5 of the serialized JSON plus the fixed suffix.
			String testmd5 = obj.toString() +"YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys string = new InterfaceViaVolleys(map, "https://a.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("!===" + response);
						contextUtil.dismissProcessDialog();
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("result");
							// 根据返回结果提示用户
							switch (status){
								case "USERNAME_INVALID":
									// 显示短信未找到此用户
									Toast.makeText(RetrievepassActivity.this, "没有找到此用户", Toast.LENGTH_SHORT).show();
									break;
								case "SMS_CODE_CHECK_FAILED":
									// 显示短信验证码错误
									Toast.makeText(RetrievepassActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
									break;
								case "ERROR_MOBILE_PHONE_FORMAT":
									// 显示手机号格式错误
									Toast.makeText(RetrievepassActivity.this, "手机号格式错误 ", Toast.LENGTH_SHORT).show();
									break;
								case "ERROR_SMS_INTERVAL":
									// 显示上次发送短信到该手机号不足指定间隔（默认为60秒）
									Toast.makeText(RetrievepassActivity.this,
											"上次发送短信到该手机号不足指定间隔（默认为60秒）", Toast.LENGTH_SHORT).show();
									break;
								case "SMS_SERVER_UNREACHABLE":
									// 显示短信服务器无法连接
									Toast.makeText(RetrievepassActivity.this, "短信服务器无法连接", Toast.LENGTH_SHORT).show();
									break;
								// Only this case and "SMS_CODE_SEND_OK" close the screen; every
								// other result leaves the form for another try.
								case "USER_PASSWORD_UPDATED":
									// 显示修改成功并关闭页面
									Toast.makeText(RetrievepassActivity.this, "修改成功.", Toast.LENGTH_SHORT).show();
									finish();
									break;
								case "SMS_CODE_EXPIRED":
									// 显示验证码已过期（默认为半小时）
									Toast.makeText(RetrievepassActivity.this, "验证码已过期（默认为半小时）", Toast.LENGTH_SHORT).show();
									break;
								case "SMS_CODE_SEND_OK":
									finish();
									break;
								case "USER_PASSWORD_CHANGE_FAILED":
									// 显示密码修改操作失败（数据库错误）
									Toast.makeText(RetrievepassActivity.this, "密码修改操作失败（数据库错误）", 0)
											.show();
									break;
								// Unlisted results close the dialog but show no message.
								default:
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				contextUtil.dismissProcessDialog();
				if (InternetCollectUtil.isMobileConnected(RetrievepassActivity.this)) {
					Toast.makeText(RetrievepassActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RetrievepassActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		});
		string.stringRequest();
	}
}
