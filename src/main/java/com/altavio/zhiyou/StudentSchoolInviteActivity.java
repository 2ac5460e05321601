/*
 * Shows the school invitation screen. On start it asks the server for an invitation code already
 * bound to the user, and two buttons either submit a typed code or fetch the user's own code.
 * lookData, lookownData and submitData each build a JSON body with a page name and the saved
 * token. Each signs that body with an MD5 of its text plus a fixed suffix and sends both to the
 * same endpoint through InterfaceViaVolleys. The result code read from each response drives the UI
 * update and the toast or re-login step, and all three requests overwrite the shared map and
 * interfaceViaVolleys fields.
 */
package com.altavio.zhiyou;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *我的学校邀请
 */
public class StudentSchoolInviteActivity  extends BaseActivity implements View.OnClickListener{

	private EditText school_ediText;
	private Button school_edit_btn;
	private TextView school_edit_tv;
	private Button school_invi_btn;
	/**
	 * Preferences file "saveInfo", read for the tokenId sent with every request; it is assigned in
	 * initView before lookData first needs it.
	 */
	private SharedPreferences share;
	/**
	 * Form parameters of the most recent request, rebuilt from scratch by each of the three
	 * request methods.
	 */
	private HashMap<String, String> map;
	/**
	 * Wrapper for the most recent request; each request method replaces it before sending.
	 */
	private InterfaceViaVolleys interfaceViaVolleys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_school_invi_activity);
		initView();
	}

	private void initView() {
		// Must run before lookData at the end of this method, because every request reads the
		// token from these preferences.
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		TextView titleInfo = (TextView) findViewById(R.id.toutou_title);
		titleInfo.setText("校园邀请");
		school_edit_tv = (TextView) findViewById(R.id.school_edit_tv);
		school_invi_btn = (Button) findViewById(R.id.school_invi_btn);
		school_edit_btn = (Button) findViewById(R.id.school_edit_btn);
		school_ediText = (EditText) findViewById(R.id.school_edit);
		school_edit_btn.setOnClickListener(this);
		school_invi_btn.setOnClickListener(this);
		// Fetches on open, so an already bound code appears without any tap.
		lookData();
	}

	/**
	 * Closes the screen; its public signature with a View parameter is the one an XML onClick
	 * attribute calls.
	 */
	public void redback(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_edit_btn:
		// Only an empty field is blocked here; the code's format is left to the server, which
		// answers WRONG_FORMAT.
		if (!TextUtils.isEmpty(school_ediText.getText().toString())) {
			submitData();
		} else {
		Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
		}
			break;
		case R.id.school_invi_btn:
			// Needs no input: it fetches and shows the user's own code.
			lookownData();
			break;
		}
	}

	/**
	 * 校园邀请
	 */
	private void lookData() {
		JSONObject obj = new JSONObject();
		try {
			// The page value selects the server action; the token identifies the user and falls
			// back to an empty string when none is saved.
			obj.put("page", "invitation_code");
			obj.put("token", share.getString("tokenId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is the MD5 of the exact JSON text sent as request, with the fixed suffix
		// appended, so both must come from the same object state; changing obj after this line
		// would make sign and request disagree.
		String testmd5 = obj.toString() + "YOUR_APP_SECRET";
		String md5 = Md5.MD5(testmd5);

		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"http://a.service.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						JSONObject jb = null;
						try {
							jb = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String resultString = null;
						try {
							// result is read once as a string for the switch below and again as an
							// object whose code field holds the bound invitation code.
							resultString = jb.getString("result");
							String code  = jb.getJSONObject("result").getString("code");
							// The code is shown in the entry field, and a non-empty code also
							// hides the label and the submit button.
							school_ediText.setText(code);
							if (!TextUtils.isEmpty(code)) {
								school_edit_tv.setVisibility(View.GONE);
								school_edit_btn.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("tag", "--->resultString" + resultString);
						// The three token failures each go through different BaseActivity helpers;
						// the two invitation-code cases are matched but do nothing on this
						// request.
						switch (resultString) {
						case "TOKEN_CHECK_FAILED":
							// 令牌无效
							invalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this,
									"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
									.show();
							break;
						case "TOKEN_EXPIRED":// 登录超时
							loseInvalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this, "token失效", Toast.LENGTH_LONG).show();
							break;
						case "TOKEN_NOT_FOUND":// 找不到该令牌
							Toast.makeText(StudentSchoolInviteActivity.this,
									"找不到该令牌", Toast.LENGTH_LONG).show();
							// TOKEN_NOT_FOUND calls repeatToLogin and then loseInvalidToLogin,
							// showing two toasts in total.
							repeatToLogin(StudentSchoolInviteActivity.this);
							loseInvalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this, "token失效", Toast.LENGTH_LONG).show();
							break;
						case "GET_INVITATION_CODE_FAILES":
							break;
						case "NO_RECOMMENDED":
							break;
						default:
							break;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						// The message is chosen by connectivity: with no mobile connection the
						// user is told to check the network, otherwise a generic request-failed
						// toast is shown.
						if (!InternetCollectUtil.isMobileConnected(StudentSchoolInviteActivity.this)) {
							Toast.makeText(StudentSchoolInviteActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentSchoolInviteActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();

						}
					}
				});
		// Sends the request; the listeners above run when it completes or fails.
		interfaceViaVolleys.stringRequest();
	}
	/**
	 * 获取我的邀请码
	 */
	private void lookownData() {
		JSONObject obj = new JSONObject();
		try {
			// Same body and signing as lookData; only the page name differs.
			obj.put("page", "get_my_invitation_code");
			obj.put("token", share.getString("tokenId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "YOUR_APP_SECRET";
		String md5 = Md5.MD5(testmd5);

		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"http://a.service.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						JSONObject jb = null;
						try {
							jb = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String resultString = null;
						try {
							resultString = jb.getString("result");
							String code  = jb.getJSONObject("result").getString("code");
							// The user's own code replaces the invite button's label text.
							school_invi_btn.setText(code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("tag", "--->resultString" + resultString);
						switch (resultString) {
						case "TOKEN_CHECK_FAILED":
							// 令牌无效
							invalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this,
									"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
									.show();
							break;
						case "TOKEN_EXPIRED":// 登录超时
							loseInvalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this, "token失效", Toast.LENGTH_LONG).show();
							break;
						case "TOKEN_NOT_FOUND":// 找不到该令牌
							Toast.makeText(StudentSchoolInviteActivity.this,
									"找不到该令牌", Toast.LENGTH_LONG).show();
							repeatToLogin(StudentSchoolInviteActivity.this);
							loseInvalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this, "token失效", Toast.LENGTH_LONG).show();
							break;
						// Unlike lookData, both invitation-code failures show a toast on this
						// request.
						case "GET_INVITATION_CODE_FAILES":
							Toast.makeText(StudentSchoolInviteActivity.this,
									"获取邀请码失败）", Toast.LENGTH_LONG)
									.show();
							break;
						case "NO_RECOMMENDED":
							Toast.makeText(StudentSchoolInviteActivity.this,
									"没有推荐人）", Toast.LENGTH_LONG)
									.show();
							break;
						default:
							break;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						if (!InternetCollectUtil.isMobileConnected(StudentSchoolInviteActivity.this)) {
							Toast.makeText(StudentSchoolInviteActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentSchoolInviteActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();

						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}
	/**
	 * 提交激活邀请码
	 */
	private void submitData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "submit_invitationcode");
			// The typed code is added to the body; onClick only reaches here when the field is
			// non-empty.
			obj.put("code", school_ediText.getText().toString());
			obj.put("token", share.getString("tokenId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "YOUR_APP_SECRET";
		String md5 = Md5.MD5(testmd5);

		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"http://a.service.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						JSONObject jb = null;
						try {
							jb = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String resultString = null;
						try {
							resultString = jb.getString("result");
							String code  = jb.getJSONObject("result").getString("code");
							// A response carrying result.code also overwrites the invite button's
							// label, as in lookownData.
							school_invi_btn.setText(code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("tag", "--->resultString" + resultString);
						// Besides the token cases, each submission outcome has its own toast, for
						// example a missing code, a bad format, success, or submitting one's own
						// code; any other result falls to default and shows nothing.
						switch (resultString) {
						case "TOKEN_CHECK_FAILED":
							// 令牌无效
							invalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this,
									"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
									.show();
							break;
						case "TOKEN_EXPIRED":// 登录超时
							loseInvalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this, "token失效", Toast.LENGTH_LONG).show();
							break;
						case "TOKEN_NOT_FOUND":// 找不到该令牌
							Toast.makeText(StudentSchoolInviteActivity.this,
									"找不到该令牌", Toast.LENGTH_LONG).show();
							repeatToLogin(StudentSchoolInviteActivity.this);
							loseInvalidToLogin(StudentSchoolInviteActivity.this);
							Toast.makeText(StudentSchoolInviteActivity.this, "token失效", Toast.LENGTH_LONG).show();
							break;
						case "INVITATION_CODE_DOSE_NOT_EXIT":
							Toast.makeText(StudentSchoolInviteActivity.this,
									"邀请码不存在", Toast.LENGTH_LONG)
									.show();
							break;
						case "WRONG_FORMAT":
							Toast.makeText(StudentSchoolInviteActivity.this,
									"格式错误（6位数字）", Toast.LENGTH_LONG)
									.show();
							break;
						case "SUBMITTED_SUCCESSFULLY":
							Toast.makeText(StudentSchoolInviteActivity.this,
									"提交成功", Toast.LENGTH_LONG)
									.show();
							break;
						case "YOU_CAN_NOT_SUBMIT_YOUR_INVITATION_CODE":
							Toast.makeText(StudentSchoolInviteActivity.this,
									"不能提交自己的验证码", Toast.LENGTH_LONG)
									.show();
							break;
						case "SUBMISSION_FAILED":
							Toast.makeText(StudentSchoolInviteActivity.this,
									"提交失败", Toast.LENGTH_LONG)
									.show();
							break;
						default:
							break;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						if (!InternetCollectUtil.isMobileConnected(StudentSchoolInviteActivity.this)) {
							Toast.makeText(StudentSchoolInviteActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentSchoolInviteActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();

						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

}
