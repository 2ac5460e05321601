/*
 * Runs the final step of phone-number registration: the user enters an SMS code, name, password
 * and a school and major or a company, then registers and is logged in at once. Each server call
 * follows the same pattern. A JSONObject with a "page" action is built, signed as MD5 of its text
 * plus SIGN_KEY, and sent as "request" and "sign" form fields through InterfaceViaVolleys. The
 * reply's "result" code then chooses a toast or the next step. A successful registration triggers
 * the token request, which saves the token in "saveInfo" preferences, registers the push ID and
 * opens the student or HR home screen. Picker screens feed the school, major and company category
 * back through onActivityResult.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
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
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.MyCountTimer;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handler serves every clickable view and branches on the view id.
 */
public class CheckCodeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 请求签名用的密钥
	 */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	/**
	 * 接口地址
	 */
	private static final String INTERFACE_URL = "https://a.sample-host.example/api_1_1_6/";

	private TextView titleInfo;
	private RelativeLayout activityBack;
	/**
	 * 上面回传过来的手机号
	 */
	private String phonenumber = "";
	/**
	 * 判断用户角色
	 */
	private int typenumber;
	private Button okBtn_checkCode;
	/**
	 * 输入框输入
	 */
	private EditText textname, textpassword, textcheckCode, company_name;
	/**
	 * 点击获取的控件
	 */
	private TextView textmajor, reSend, eidt_pro;
	/**
	 * 请求参数
	 */
	private JSONObject obj;
	/**
	 * Signature of the most recently built request; each request builder overwrites it, together
	 * with obj, just before sending.
	 */
	private String md5;
	/**
	 * Started in initview and again on every resend tap; onDestroy cancels it.
	 */
	private MyCountTimer myCountTimer;
	/**
	 * The "saveInfo" preferences: "schoolid" and "schoolname" are read here, and the token, user
	 * type and MYPHONE are written after login.
	 */
	SharedPreferences share = null;
	private SharedPreferences.Editor sedit=null;
	/**
	 * Set only by a 299 result; stays null and is sent as is if no major was picked.
	 */
	private String major_id;
	/**
	 * Set only by a 257 result; the "industry" field is sent only when this is non-null.
	 */
	private String type_id;
	/**
	 * Created in initview; supplies the device id for registration and dismisses the progress
	 * dialog after login.
	 */
	ContextUtil contextUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkcode);
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);// 获取SharedPreferences对象
		phonenumber = getIntent().getStringExtra("phonenumber");
		// With no extra the type is 0, which leaves the layout unchanged and makes the
		// type-specific branches below do nothing.
		typenumber = getIntent().getIntExtra("typenumber", 0);
		initview();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer updates reSend once the screen is gone.
		if (myCountTimer != null) {
			myCountTimer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * 注册时验证码验证
	 */
	private void provingcode(){
		obj = new JSONObject();
		try {
			obj.put("page", "send_code_sms_verify");
			obj.put("tel", phonenumber.toString());
			obj.put("code",textcheckCode.getText().toString());
			// The sign covers the exact serialized text, and the map below sends obj.toString()
			// again, so no field may be put after this point or the two texts would differ.
			String testmd5 = obj.toString() + SIGN_KEY;
			this.md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);

		// stringRequest() sends the signed form map to INTERFACE_URL; the two listeners receive
		// the raw reply text or the Volley error.
		new InterfaceViaVolleys(map, INTERFACE_URL, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject json = new JSONObject(response);
							String result = json.getString("result");
							System.out.println("!===result"+result);
							// SMS_CODE_CHECK_OK and any code not listed produce no visible
							// reaction.
							switch (result) {
								case "SMS_CODE_CHECK_OK":
									break;
								case "SMS_CODE_CHECK_FAILED":
									Toast.makeText(CheckCodeActivity.this, "验证码错误", Toast.LENGTH_SHORT)
											.show();
									break;
								case "SMS_CODE_EXPIRED":
									Toast.makeText(CheckCodeActivity.this, "验证码已过期", Toast.LENGTH_SHORT)
											.show();
									break;
								case "THE_PHONE_NUMBER_HAS_BEEN_REGISTERED":
									Toast.makeText(CheckCodeActivity.this,
											"每个用户每天只能发送五条短信。", Toast.LENGTH_SHORT).show();
									break;
								case "ERROR_MOBILE_PHONE_FORMAT":
									Toast.makeText(CheckCodeActivity.this,
											"手机号格式错误 ", Toast.LENGTH_SHORT).show();
									break;
								case "USERNAME_EXISTED":
									Toast.makeText(CheckCodeActivity.this, "用户名已存在",
											Toast.LENGTH_SHORT).show();
									break;
								case "ERROR_USER_TYPE":
									Toast.makeText(CheckCodeActivity.this, "用户类型错误",
											Toast.LENGTH_SHORT).show();
									break;
								case "USER_INFO_IS_NOT_COMPLETE":
									Toast.makeText(CheckCodeActivity.this, "用户信息不完整",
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

						// A failed request is reported as a network problem when
						// InternetCollectUtil finds no mobile connection, otherwise as a generic
						// failure.
						if (!InternetCollectUtil
								.isMobileConnected(CheckCodeActivity.this)) {
							Toast.makeText(CheckCodeActivity.this, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CheckCodeActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}

	// 初始化
	private void initview() {
		contextUtil=new ContextUtil(this);
		titleInfo = (TextView) findViewById(R.id.titleInfos);
		activityBack = (RelativeLayout) findViewById(R.id.activityBacks);
		okBtn_checkCode = (Button) findViewById(R.id.okBtn_checkCode);
		textname = (EditText) findViewById(R.id.eidt_name);// 真实姓名
		textmajor = (TextView) findViewById(R.id.eidt_type);
		eidt_pro=(TextView)findViewById(R.id.eidt_pro);
		reSend=(TextView) findViewById(R.id.reSend_checkCode);
		company_name=(EditText) findViewById(R.id.company_name);
		textpassword = (EditText) findViewById(R.id.eidt_password);// 密码
		textcheckCode = (EditText) findViewById(R.id.number_checkCode);// 验证码
		// The resend countdown starts as soon as the screen opens, with "再次获取" as its label text.
		myCountTimer=new MyCountTimer(reSend, "再次获取");
		myCountTimer.start();
		// The caller receives RESULT_OK however this screen closes, unless a later setResult
		// replaces it.
		setResult(Activity.RESULT_OK);
		reSend.setOnClickListener(this);
		textmajor.setOnClickListener(this);
		eidt_pro.setOnClickListener(this);
		activityBack.setOnClickListener(this);
		okBtn_checkCode.setOnClickListener(this);
		// Type 1 shows the major picker and hides the company name; type 2 shows the company name;
		// any other value keeps the layout defaults.
		switch (typenumber) {
            case 1:
                titleInfo.setText("学生注册");
                textname.setHint("真实姓名");
                textmajor.setHint("学校名称");
                eidt_pro.setVisibility(View.VISIBLE);
                company_name.setVisibility(View.GONE);
                break;
            case 2:
                titleInfo.setText("招聘注册");
                textmajor.setHint("您的公司类别");
                company_name.setVisibility(View.VISIBLE);
                break;
        }

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击获取验证码
		case R.id.reSend_checkCode: {
			// Greys the resend control and restarts the countdown before asking the server for a
			// new code.
			reSend.setBackgroundResource(R.drawable.background_corners_loging_hui);
			myCountTimer.start();
			againcode();
			break;
		}
		case R.id.eidt_type:
			// Both pickers use request code 255, but onActivityResult dispatches on the result
			// code the picker returns, not on this request code.
			if(typenumber == 1){
				startActivityForResult(
						new Intent(CheckCodeActivity.this, MatchingActivity.class).putExtra("type", "code"),
						255);
			}else if(typenumber == 2){
				startActivityForResult(new Intent(CheckCodeActivity.this, CompanyActivity.class),255);
			}
			break;
		case R.id.eidt_pro:
			// The chosen school name is passed as the search keyword, so a school must be chosen
			// first.
			if(!TextUtils.isEmpty(textmajor.getText().toString())){
				startActivityForResult(new Intent(this, ProfessionActivity.class).putExtra("keyword", textmajor.getText().toString()), 299);
			}else{
				Toast.makeText(CheckCodeActivity.this,"请先选择院校，再选择专业",Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.okBtn_checkCode:
			Registered();
			break;
		case R.id.activityBacks:
			finish();
			break;
		}
	}
	/**
	 * 用户注册
	 */
	private void Registered() {
		// Only the password is checked locally; other missing or wrong fields are left for the
		// server to report, for example as USER_INFO_IS_NOT_COMPLETE.
		if (textpassword.getText().length() == 0) {
			Toast.makeText(CheckCodeActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}

		obj = new JSONObject();
		JSONObject objtwo=new JSONObject();
		// Only the MD5 hash of the password is sent; loginaccount hashes the same field again, so
		// both calls send the same hash as long as the field is unchanged.
		String passwordmd5 = Md5.MD5(textpassword.getText().toString());
		try {
			obj.put("page", "user_register_submit");
			obj.put("tel", phonenumber.toString());// 传过来的手机号
			obj.put("password", passwordmd5);// 密码
			obj.put("code", textcheckCode.getText().toString());// 验证码
			obj.put("full_name", textname.getText().toString());
			obj.put("user_type", typenumber);// 传过来的用户类型
			if (typenumber == 1) {
				// The school id comes from preferences rather than from this screen, and is "" if
				// it was never stored.
				obj.put("school_id", share.getString("schoolid", ""));// 学校ID
				obj.put("major_id", major_id);// 专业ID
				System.out.println("!==="+share.getString("schoolid", ""));
			} else if (typenumber == 2) {
				obj.put("company_name", company_name.getText().toString());// 公司名称
				if(type_id != null){
					obj.put("industry", type_id);// 公司类别
				}
			}
			String device_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// 获得设备ID
			objtwo.put("type", "Android");
			// These device fields are serialized to a string and sent as the text value of
			// "user_deviceid", not as a nested JSON object.
			objtwo.put("uuid", contextUtil.getDeviceId());
			objtwo.put("user_id", "");
			objtwo.put("channel_id", "");
			// The coordinates are fixed values, not a location fix.
			obj.put("longitude", 119.6666);// 经纬度
			obj.put("latitude", 36.99999);
			obj.put("altitude", 45.6666);
			obj.put("user_deviceid", objtwo.toString());
			// Signed after every field is in place, for the same reason as in provingcode.
			String testmd5 = obj.toString() + SIGN_KEY;
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);

		new InterfaceViaVolleys(map, INTERFACE_URL, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {

							System.out.println("!===" + response);
							JSONObject json = new JSONObject(response);
							String result = json.getString("result");
							// Success is detected by exclusion: any result not listed falls to
							// default and logs in, while SMS_CODE_CHECK_OK itself does nothing
							// here.
							switch (result) {
							case "SMS_CODE_CHECK_OK":
								break;
							case "SMS_CODE_CHECK_FAILED":
								Toast.makeText(CheckCodeActivity.this, "验证码错误", Toast.LENGTH_SHORT)
										.show();
								break;
							case "SMS_CODE_EXPIRED":
								Toast.makeText(CheckCodeActivity.this, "验证码已过期", Toast.LENGTH_SHORT)
										.show();
								break;
							case "ERROR_MOBILE_PHONE_FORMAT":
								Toast.makeText(CheckCodeActivity.this, "手机号格式错误 ",
										Toast.LENGTH_SHORT).show();
								break;
							case "USERNAME_EXISTED":
								Toast.makeText(CheckCodeActivity.this, "用户名已存在",
										Toast.LENGTH_SHORT).show();
								break;
							case "ERROR_USER_TYPE":
								Toast.makeText(CheckCodeActivity.this, "用户类型错误",
										Toast.LENGTH_SHORT).show();
								break;
							case "USER_INFO_IS_NOT_COMPLETE":
								Toast.makeText(CheckCodeActivity.this, "用户信息不完整",
										Toast.LENGTH_SHORT).show();
								break;
							default:
                                Toast.makeText(CheckCodeActivity.this, "用户注册成功",
                                        Toast.LENGTH_SHORT).show();
								loginaccount();
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						if (!InternetCollectUtil
								.isMobileConnected(CheckCodeActivity.this)) {
							Toast.makeText(CheckCodeActivity.this, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CheckCodeActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}

	/*
	 * 注册成功调用登入接口
	 */
	private void loginaccount() {
		// Overwrites the shared obj and md5 fields; the device id sent here is ANDROID_ID, while
		// registration used contextUtil.getDeviceId().
		obj = new JSONObject();
		String userPhoneUUID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		try {
			String passwordmd5 = Md5.MD5(textpassword.getText().toString());
			obj.put("page", "user_token_apply");// 接口
			obj.put("username", phonenumber.toString()); // 手机号
			obj.put("password_md5", passwordmd5); // 带MD5的密码
			obj.put("device_id", userPhoneUUID);// 手机UUID
			// The push registration id is fetched from JPush through the application instance, so
			// the login can be tied to push delivery.
			obj.put("registration_id", JPushInterface.getRegistrationID(MainApplication.getInstance())); // 推送值
			String testmd5 = obj.toString() + SIGN_KEY;
			this.md5 = Md5.MD5(testmd5);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		new InterfaceViaVolleys(map, INTERFACE_URL, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject json = new JSONObject(response);
							String result = json.getString("result");
							switch (result) {
								case "PASSWORD_OR_HASH_WRONG":// 密码错误
									Toast.makeText(CheckCodeActivity.this, "密码错误",
											Toast.LENGTH_SHORT).show();
									break;
								case "USERNAME_INVALID":
									Toast.makeText(CheckCodeActivity.this, "该用户不存在 ",
											Toast.LENGTH_SHORT).show();
									break;
								case "USER_TOKEN_INSERT_FAILED":
									Toast.makeText(CheckCodeActivity.this,
											"无法创建令牌（数据库错误）", Toast.LENGTH_SHORT).show();
									break;
								default:
									// The default branch expects "result" to hold an object with
									// token_id and user_type. If it is any other plain string,
									// getJSONObject throws, the catch below only logs it, and no
									// navigation happens.
									JSONObject jsonone = json
											.getJSONObject("result");

									contextUtil.dismissProcessDialog();
									sedit=share.edit();
									sedit.putString("tokenId",// 令牌ID
											jsonone.getString("token_id"));

									sedit.putString("usertype", // 用户类型1.求职
											jsonone.getString("user_type"));
									// The old MYPHONE is still visible here because the new value
									// is only put and committed below; doing the put and commit
									// first would make this check always equal.
									if (!share.getString("MYPHONE", "").equals(phonenumber)) {// 换了账号：删掉上个账号的聊天库
										SDCardUtils.deleteChatDatabases(CheckCodeActivity.this);
										sedit.putInt("0", 0);// 新账号的消息从头取
									}
									sedit.putString("MYPHONE",// 手机号
											phonenumber.toString());
									// commit() writes synchronously, so the getString("tokenId")
									// just below already reads the new token.
									sedit.commit();
									// Empty only when the server returned an empty token_id; in
									// that case the push registration call is skipped.
									if (!TextUtils.isEmpty(share.getString("tokenId", ""))) {
										Map<String, String> map = new HashMap<String, String>();
										JSONObject obj = new JSONObject();
										try {
											obj.put("page", "user_registration");// 推送接口
											obj.put("token", share.getString("tokenId", ""));
											obj.put("registration_id",JPushInterface.getRegistrationID(MainApplication.getInstance()));
											String testmd5 = obj.toString()+ SIGN_KEY;
											md5 = Md5.MD5(testmd5);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										map.put("request", obj.toString());
										map.put("sign", md5);
										// The push-id update only logs its outcome; its error
										// listener is empty, so a failure here never reaches the
										// user.
										new InterfaceViaVolleys(map,INTERFACE_URL,null,new Response.Listener<String>() {
											private String TAG;
											@Override
											public void onResponse(String response) {
												System.out.println("!==="+response);
												try {
													JSONObject json=new JSONObject(response);
													String result=json.getString("result");
													Log.e("tat", "-->" + result);

													switch (result) {
													case "UPDATE_REGISRATION_IS_OK":
														Log.d(TAG, "[MyReceiver] 接收Registration Id : 修改成功");
														break;
													case "UPDATE_REGISRATION_IS_FAILED":
														Log.d(TAG, "[MyReceiver] 接收Registration Id : 修改失败");
														break;
													case "TOKEN_NOT_FOUND":
														Log.d(TAG, "[MyReceiver] 接收Registration Id : 找不到该令牌");
														break;
													case "TOKEN_EXPIRED":
														break;
													case "TOKEN_CHECK_FAILED":
														break;
													}
												} catch (JSONException e) {
													e.printStackTrace();
													System.out.println("!==="+e.toString());
												}
											
												
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												
											}
										}).stringRequest();
									}
									System.out.println("!===tokenidtype====="+share.getString("usertype", ""));
									// Navigation needs the server's user type to match the type
									// this screen was opened for. For example, server "1" with
									// typenumber 1 opens StudentIndexActivity, while server "2"
									// with typenumber 1 shows the "用户身份有误" toast.
									if ((share.getString("usertype", "").equals("1"))
											&&(typenumber==1)) {
									startActivityForResult(new Intent(CheckCodeActivity.this,StudentIndexActivity.class).putExtra("usertype", 1), 1);

									} else if ((share.getString("usertype", ""))
											.equals("2")&&(typenumber==2)) {
									startActivityForResult(new Intent(CheckCodeActivity.this,HRIndexActivity.class).putExtra("usertype",2), 1);
									} else {
									Toast.makeText(getApplicationContext(),
											"用户身份有误。", Toast.LENGTH_SHORT).show();
									}
									break;
									}
									// Runs after every branch of the switch, so the dialog is also
									// dismissed when a login error code is shown.
									contextUtil.dismissProcessDialog();
							} catch (JSONException e) {
								System.out.println("!===e" + e.toString());
								e.printStackTrace();
							}
						}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						if (!InternetCollectUtil
								.isMobileConnected(CheckCodeActivity.this)) {
							Toast.makeText(CheckCodeActivity.this, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CheckCodeActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}

	/**
	 * 获取验证码
	 */
	private void againcode() {
		// Resend uses the same signing pattern with only the phone number.
		obj = new JSONObject();
		try {
			obj.put("page", "send_code_sms");
			obj.put("tel", phonenumber.toString());
			String testmd5 = obj.toString() + SIGN_KEY;
			this.md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);

		new InterfaceViaVolleys(map, INTERFACE_URL, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("!==="+response);
						try {

							JSONObject json = new JSONObject(response);
							String result = json.getString("result");
							// SMS_CODE_SEND_OK and any code not listed show nothing, so the
							// running countdown is the only feedback.
							switch (result) {
							case "SMS_CODE_SEND_OK":// 发送该手机号验证码成功
								break;
							case "ERROR_MOBILE_PHONE_FORMAT":
								Toast.makeText(CheckCodeActivity.this, "手机号格式错误 ",
										Toast.LENGTH_SHORT).show();
								break;
							case "ERROR_SMS_INTERVAL":
								Toast.makeText(CheckCodeActivity.this,
										"上次发送短信到该手机号不足指定间隔（默认为60秒）",
										Toast.LENGTH_SHORT).show();
								break;
							case "SMS_SERVER_UNREACHABLE":
								Toast.makeText(CheckCodeActivity.this, "短信服务器无法连接",
										Toast.LENGTH_SHORT).show();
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
					public void onErrorResponse(VolleyError error) {

						if (!InternetCollectUtil
								.isMobileConnected(CheckCodeActivity.this)) {
							Toast.makeText(CheckCodeActivity.this, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CheckCodeActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}
	/**
	 * 调用各自界面返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code the child screen finished with, ignoring requestCode. For
		// example, a child finishing with 299 fills the major, whichever request started it.
		switch (resultCode) {
		case 255:
			// The school name is read from preferences, not from the returned Intent, so the
			// school picker must have stored it before returning.
			textmajor.setText(share.getString("schoolname", ""));

			break;
			case 299:
				// For 299 and 257, the returned Intent must carry the named extras; the 257 branch
				// calls toString() on type_name.
				eidt_pro.setText(data.getStringExtra("major_name"));
				major_id = data.getStringExtra("major_id");
				break;
			case 257:
				textmajor.setText(data.getStringExtra("type_name").toString());
				type_id=data.getStringExtra("type_id");
				break;
			case 333:
				// A child finishing with 333 closes this screen as well.
				finish();
				break;
		}


	}
}
