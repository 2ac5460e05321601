/*
 * Runs the login screen: it checks the account and password fields, sends a signed token request,
 * stores the returned token, user type and phone number in the "saveInfo" preferences, and opens
 * the student or recruiter home screen by user type. Separately, typing an 11-character account
 * sends a check request that may show a password-reset prompt. Both requests build their body in
 * the shared obj and md5 fields and are signed the same way: the MD5 of the JSON text plus a fixed
 * salt. When a home screen returns RESULT_OK or 333, this screen closes.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.MainApplication;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private EditText edit_account;
	private EditText edit_password;
	private TextView registers_view;
	private RelativeLayout activityBack;
	private TextView clear_registers;
	private Button login_button;
	/**
	 * Request body and its signature. Both loginaccount and ContrastAccount overwrite these fields
	 * and use them only while building their own request, so the response callbacks never read
	 * them.
	 */
	private JSONObject obj;
	private String md5;
	private String resultString;
	/**
	 * Opened in onCreate from the "saveInfo" file, which holds MYPHONE, tokenId and usertype and
	 * is the same file MatchingActivity writes school choices to.
	 */
	private SharedPreferences share = null;
	private SharedPreferences.Editor sedit = null;
	private TextView forgotpassword;
	/**
	 * Read from the launching intent. Values 1 and 2 pick the title text; any other value,
	 * including the default 100, leaves the layout's own title.
	 */
	private int typenumber;
	private TextView titleInfo;
	private TextView tip_pull;
	private ContextUtil contextUtil;


	@Override
	public void repeatToLogin(Activity act) {
		super.repeatToLogin(act);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_loging);
		share = getSharedPreferences("saveInfo", 0);
		contextUtil = new ContextUtil(this);
		// The caller receives 301 when this screen closes without a later setResult, for example
		// through the back area.
		setResult(301);
		initview();
	}

	protected void onResume() {
		super.onResume();

	}

	protected void onPause() {
		super.onPause();
	}

	private void initview() {
		typenumber = getIntent().getIntExtra("typenumber", 100);
		tip_pull = (TextView) findViewById(R.id.tip_pull);
		registers_view = (TextView) findViewById(R.id.registers_view);
		titleInfo = (TextView) findViewById(R.id.titleInfos);
		clear_registers = (TextView) findViewById(R.id.clear_registers);
		forgotpassword = (TextView) findViewById(R.id.forgotpassword);
		edit_account = (EditText) findViewById(R.id.edit_account);
		edit_password = (EditText) findViewById(R.id.edit_password);
		login_button = (Button) findViewById(R.id.login_button);
		if (typenumber == 1) {
			titleInfo.setText("用户登陆");
		} else if (typenumber == 2) {
			titleInfo.setText("招聘登陆");
		}

		// Colours the hint text: characters 0 to 4 orange, index 5 plain, and index 6 to the end
		// black. The text must be longer than 6 characters, or setSpan rejects the black span's
		// range.
		SpannableStringBuilder builder = new SpannableStringBuilder(
				tip_pull.getText().toString());
		ForegroundColorSpan darkorangeSpan = new ForegroundColorSpan(
				Color.rgb(251, 120, 76));
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
		// SPAN_EXCLUSIVE_EXCLUSIVE spans cannot have a zero length
		builder.setSpan(blackSpan, 6, tip_pull.getText().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(darkorangeSpan, 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tip_pull.setText(builder);

		activityBack = (RelativeLayout) findViewById(R.id.activityBacks);
		registers_view.setOnClickListener(this);
		login_button.setOnClickListener(this);
		clear_registers.setOnClickListener(this);
		forgotpassword.setOnClickListener(this);
		activityBack.setOnClickListener(this);
		// The last stored phone is filled in before the watcher is attached, so this setText
		// neither toggles the clear button nor fires the 11-character check.
		edit_account.setText(share.getString("MYPHONE", ""));
		edit_account.addTextChangedListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgotpassword:
			startActivity(new Intent(LoginActivity.this,
					RetrievepassActivity.class).putExtra("type", "1"));
			break;
		case R.id.login_button:
			// The progress dialog is shown before validation, so each failing check below must
			// dismiss it itself. On the valid path the response callbacks close it.
			contextUtil.showProcessDialog(true);
			if (edit_account.getText().toString().equals("")) {
				Toast.makeText(LoginActivity.this, "账号不能为空 ",
						Toast.LENGTH_SHORT).show();
				contextUtil.dismissProcessDialog();
			} else if (edit_password.getText().toString().equals("")) {
				Toast.makeText(LoginActivity.this, "密码不能为空 ",
						Toast.LENGTH_SHORT).show();
				contextUtil.dismissProcessDialog();
			} else if (!edit_account.getText().toString().equals("")
					&& !edit_password.getText().toString().equals("")) {
				loginaccount();
			}

			break;
		case R.id.registers_view:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class)
					.putExtra("typenumber", 1));
			break;
		case R.id.clear_registers:
			edit_account.setText("");
			break;
		case R.id.activityBacks:
			finish();
			break;

		}
	}

	private void loginaccount() {
		obj = new JSONObject();
		String androidId = Settings.Secure.getString(this.getContentResolver(),
			    Settings.Secure.ANDROID_ID); 
		try {
			// Only the MD5 of the password goes into the request; the plain text is not put in it.
			String passwordmd5 = Md5.MD5(edit_password.getText().toString());
			obj.put("page", "user_token_apply");
			obj.put("username", edit_account.getText().toString());
			obj.put("password_md5", passwordmd5);
			obj.put("device_id", androidId);
			obj.put("registration_id", JPushInterface.getRegistrationID(MainApplication.getInstance()));
			Log.e("tag", "registration_id" + JPushInterface.getRegistrationID(MainApplication.getInstance()));
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);

		// Request and sign are posted as form fields. The listeners run when the reply arrives,
		// after loginaccount has already returned.
		new InterfaceViaVolleys(
				map,
				"https://api.example/api_1_1_6/",
				null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							// Android's JSONObject.getString turns an object value into its text,
							// so a successful result object matches no case and reaches default.
							String result = object.getString("result");
							switch (result) {
							case "USERNAME_INVALID":
								Toast.makeText(LoginActivity.this, "该用户不存在 ",
										Toast.LENGTH_SHORT).show();
								contextUtil.dismissProcessDialog();
								break;
							case "PASSWORD_OR_HASH_WRONG":
								Toast.makeText(LoginActivity.this, "密码错误",
										Toast.LENGTH_SHORT).show();
								contextUtil.dismissProcessDialog();
								break;
							case "USER_DOES_NOT_EXIST":
								Toast.makeText(LoginActivity.this, "用户不存在",
										Toast.LENGTH_SHORT).show();
								contextUtil.dismissProcessDialog();
								break;
							case "USER_TOKEN_INSERT_FAILED":
								Toast.makeText(LoginActivity.this,
										"无法创建令牌（数据库错误）", Toast.LENGTH_SHORT)
										.show();
								contextUtil.dismissProcessDialog();
								break;
							case "WRONG_FORMAT":
								Toast.makeText(LoginActivity.this,
										"手机号格式不正确", Toast.LENGTH_SHORT).show();
								contextUtil.dismissProcessDialog();
								break;
							default:
								// An unlisted error string also lands in default. getJSONObject
								// then throws, and the catch shows the generic failure toast.
								JSONObject obj = object
										.getJSONObject("result");
								contextUtil.dismissProcessDialog();
								sedit = share.edit();
								sedit.putString("tokenId",
										obj.getString("token_id"));
								sedit.putString("usertype",
										obj.getString("user_type"));
								System.out.println("!===tokenidtype====="+share.getString("usertype", ""));
								
								if (!share.getString("MYPHONE", "").equals(edit_account.getText().toString())) {
									SDCardUtils.deleteChatDatabases(LoginActivity.this);
									sedit.putInt("0", 0);// 新账号的消息从头取
									
								}
								
								sedit.putString("MYPHONE", edit_account.getText().toString());//当前拿到的电话号码
								// The commit has to come before the checks below, because they
								// read usertype back from share, which does not see uncommitted
								// editor changes.
								sedit.commit();
								if (share.getString("usertype", "").equals("1")) {
									// Uses request code 1, and onActivityResult closes this screen
									// when the home activity returns RESULT_OK or 333. A usertype
									// other than "1" or "2" keeps the token but leaves the user on
									// this screen.
									startActivityForResult(
											new Intent(LoginActivity.this,
													StudentIndexActivity.class)
													.putExtra("usertype", 1), 1);
								} else if (share.getString("usertype", "")
										.equals("2")) {
									startActivityForResult(
											new Intent(LoginActivity.this,
													HRIndexActivity.class)
													.putExtra("usertype", 2), 1);
								} else {
									Toast.makeText(getApplicationContext(),
											"用户身份有误。", Toast.LENGTH_SHORT)
											.show();
								}
								break;

							}
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							System.out.println("!===e" + e.toString());
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							Toast.makeText(LoginActivity.this, "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						contextUtil.dismissProcessDialog();
						Log.e("tag", "error--->" + error.getMessage());
						// A Toast duration of 1 is Toast.LENGTH_LONG. When isMobileConnected
						// reports no connection, the message blames the network; otherwise a
						// generic failure is shown.
						if (InternetCollectUtil.isMobileConnected(LoginActivity.this) == false) {
							Toast.makeText(LoginActivity.this, "网络连接失败，请检查网络",
									1).show();
						} else {
							Toast.makeText(LoginActivity.this, "请求失败", 1)
									.show();
						}

					}
				}).stringRequest();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Any child started for a result that returns
		// RESULT_OK or 333 closes the login screen, and other codes keep it open.
		switch (resultCode) {
		case RESULT_OK:
		case 333:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * Called from onTextChanged whenever the account has exactly 11 characters. Only
	 * NOT_SET_PASSWORD and SAME_USERNAME_AND_PASSWORD lead to the reset prompt; any other result,
	 * parse error or network error is silently ignored.
	 */
	public void ContrastAccount(final String tel) {	//判断该账号是否是统一ID或者明文密码账号
		obj = new JSONObject();
		try {
			obj.put("page", "check_user_if_set_password");
			obj.put("tel", tel);
			// Signed the same way as the login request.
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		System.out.println("!===333mao" + map.toString());
		new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String resultString = obj.getString("result");
							switch (resultString) {
							case "NOT_SET_PASSWORD":							
								StartActivity(tel);
								break;
							case "SAME_USERNAME_AND_PASSWORD":
								StartActivity(tel);
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}).stringRequest();
	}

	/**
	 * On confirm it opens RetrievepassActivity with type "2" (the forgot-password link uses "1")
	 * and finishes this screen. finish() does not stop the handler, so tel is still saved as
	 * MYPHONE and initview fills it in next time.
	 */
	public void StartActivity(final String tel) {//弹出重置密码提示
		new AlertDialog(LoginActivity.this).builder().setTitle("温馨提示")
		.setMsg("您的账号可能需要重置密码。")
		.setPositiveButton("确定", new View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RetrievepassActivity.class)
				.putExtra("type", "2"));
				LoginActivity.this.finish();
				sedit = share.edit();
				sedit.putString("MYPHONE", tel);//当前拿到的电话号码
				sedit.commit();					
			}
		}).show();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button is visible only while the account field has text.
		if (edit_account.length() != 0) {
			clear_registers.setVisibility(View.VISIBLE);
		} else {
			clear_registers.setVisibility(View.GONE);
		}
		// Fires on every change that leaves exactly 11 characters. For example, typing the 11th
		// digit sends a request, and deleting one digit and retyping it sends another; 12 or more
		// characters send none.
		if(edit_account.length() == 11){
			ContrastAccount(edit_account.getText().toString());
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
