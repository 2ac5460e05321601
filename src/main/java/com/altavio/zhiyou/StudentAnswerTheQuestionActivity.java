/*
 * Backs one text-entry screen that posts the typed text in one of three modes, chosen from intent
 * extras: a reply when "tucao_id" is set, an answer to a problem when only "problem_id" is set,
 * and feedback when neither is set. initView sets the title and button text for that mode, wires a
 * watcher that keeps the text at 500 characters at most, and registers this activity as the
 * button's click handler. onClick checks the mode with the same priority and calls loadData1,
 * loadData0 or loadData2. Each builds a signed JSON request, shows a progress dialog and sends it
 * through InterfaceViaVolleys; its callbacks close the dialog, show a toast and, only on success,
 * return result code 139 and finish.
 */
package com.altavio.zhiyou;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答问题
 *
 */
public class StudentAnswerTheQuestionActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_declare;
	private TextView edit_count;
	/**
	 * Latest text from onTextChanged; afterTextChanged reads its length, so it must run after
	 * onTextChanged has set it.
	 */
	private CharSequence temp;
	/**
	 * Caret bounds taken in afterTextChanged before trimming; they set where the extra characters
	 * are cut.
	 */
	private int editStart;
	private int editEnd;
	private ContextUtil contextUtil;
	/**
	 * Intent extras read once in initView; tucao_id wins over problem_id when both are non-empty,
	 * and both empty means feedback mode. type is read but none of the three requests uses it.
	 */
	private String problem_id,type,tucao_id;
	/**
	 * Replaced by each submit with the "request" and "sign" pair handed to InterfaceViaVolleys.
	 */
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;
	/**
	 * The "saveInfo" preferences, read for "tokenId" on each submit; a missing key sends an empty
	 * token.
	 */
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_answerthequestion);
		initView();
	}

	private void initView() {
		contextUtil=new ContextUtil(this);
		share = this.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		problem_id=this.getIntent().getStringExtra("problem_id");
		type=this.getIntent().getStringExtra("type");
		tucao_id=this.getIntent().getStringExtra("tucao_id");
		TextView title = (TextView) findViewById(R.id.toutou_title);
		TextView share_tv=(TextView) findViewById(R.id.share_tv);
		// Same priority as onClick, so the title always matches the request the button will send.
		if(!TextUtils.isEmpty(tucao_id)){
			share_tv.setText("发布");
			title.setText("我来说两句...");
		}else{
			if(!TextUtils.isEmpty(problem_id)){
				share_tv.setText("发布");
				title.setText("我要回答...");
			}else{
				share_tv.setText("提交");
				title.setText("意见反馈");
			}
		}
		edit_declare = (EditText) findViewById(R.id.edit_declare3);
		edit_count = (TextView) findViewById(R.id.edit_count3);
		edit_declare.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = edit_declare.getSelectionStart();
				editEnd = edit_declare.getSelectionEnd();
				// The counter shows the length before any trim; when the text is too long, the
				// setText below fires the watcher again, and that pass shows the trimmed length.
				edit_count.setText(""+temp.length()+"/500");
				if (temp.length() > 500) {
					Toast.makeText(StudentAnswerTheQuestionActivity.this,"您输入的字数已达到最大字数限制！",Toast.LENGTH_LONG).show();
					// Cuts the overflow just before the caret, so the characters removed are the
					// last ones typed or pasted. Example: 498 characters, 5 pasted at index 100,
					// caret at 105, length 503; tempSelection = 105 - 3 = 102, deleting 102..105
					// leaves 500 characters with the caret at 102.
					int tempSelection = editStart - (temp.length() - 500);
					s.delete(tempSelection, editEnd);
					// Pushing the trimmed text back re-runs this watcher; that pass finds at most
					// 500 characters, so it only refreshes the counter.
					edit_declare.setText(s);
					edit_declare.setSelection(tempSelection);
				}
			}
		});
		share_tv.setOnClickListener(this);
	}

	/**
	 * Called by name with the tapped view, as a layout onClick handler would be; it just closes
	 * the screen with no result set.
	 */
	public void redback(View view) {
		this.finish();
	}

	/**
	 * 回答问题提交
	 */
	private void loadData0() {
		// Answer request: page "answer_the_questions" with the token, the problem id and the typed
		// text.
		JSONObject obj=new JSONObject();
		try {
			obj.put("page", "answer_the_questions");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("problem_id", problem_id);
			obj.put("answer", edit_declare.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}// 拼装json字符串，***********************
		// The signature is the MD5 of the exact JSON text plus a fixed suffix; "request" is filled
		// from the same unchanged object, so the text sent matches the text signed.
		String testmd5=obj.toString()+"SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);// md5加密签名***********************
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The dialog opened here is closed in every branch of both callbacks below, so each new
		// result case must also dismiss it.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(
				map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						try {
							// A body that is not JSON or has no "result" key throws JSONException;
							// here that ends in a generic failure toast.
							JSONObject jsonObject = new JSONObject(response);
							final String resultString = jsonObject
									.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							switch (resultString) {
							case "ANSWER_OK":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "回答提交成功", Toast.LENGTH_LONG).show();
								// Code 139 is set only on success, so the caller can tell a posted
								// answer from a cancelled screen.
								setResult(139);
								finish();
								break;
							case "ANSWER_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "回答失败（数据库错误）", Toast.LENGTH_LONG).show();
								break;
							case "ANSWER_CAN_NOT_EMPTY":// 回答不能为空
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "问题答案不能为空", Toast.LENGTH_LONG).show();
								break;
							case "DATA_INVOLVING_SENSITIVE_WORDS":// 回答内容中含有敏感词
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "问题的回答中有敏感词", Toast.LENGTH_LONG).show();
								break;
							// Both token error cases dismiss twice and pass this activity to an
							// inherited login helper before the toast; TOKEN_NOT_FOUND shows its
							// toast before calling its own helper.
							case "TOKEN_CHECK_FAILED":// 无效令牌
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentAnswerTheQuestionActivity.this);
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_EXPIRED":// 令牌过期
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentAnswerTheQuestionActivity.this);
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "token失效", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_NOT_FOUND":// 找不到该令牌
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(StudentAnswerTheQuestionActivity.this);
								break;
							case "PROBLEM_NOT_FOUND":// 该问题不存在
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "该问题不存在", Toast.LENGTH_LONG).show();
								break;
							// Any result string not listed here, including new server codes, falls
							// through to a plain failure toast.
							default:
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "回答失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							Toast.makeText(StudentAnswerTheQuestionActivity.this, "回答失败", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							Toast.makeText(StudentAnswerTheQuestionActivity.this, "回答失败", Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						contextUtil.dismissProcessDialog();
						// A failed request gets one of two messages, chosen by whether
						// InternetCollectUtil reports a mobile connection.
						if (!InternetCollectUtil.isMobileConnected(StudentAnswerTheQuestionActivity.this)) {
							Toast.makeText(StudentAnswerTheQuestionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentAnswerTheQuestionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}

					}
				});
		interfaceViaVolleys.stringRequest();
	}
	/**
	 * 回复吐槽提交
	 */
	private void loadData1() {
		// Reply request: page "tucao_reply" with the token, tucao_id and the text under "reply";
		// signing and sending work as in loadData0.
		JSONObject obj=new JSONObject();
		try {
			obj.put("page", "tucao_reply");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("tucao_id", tucao_id);
			obj.put("reply", edit_declare.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}// 拼装json字符串，***********************
		String testmd5=obj.toString()+"SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);// md5加密签名***********************
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(
				map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							final String resultString = jsonObject
									.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							switch (resultString) {
							case "REPLY_TUCAO_OK":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "回复成功", Toast.LENGTH_LONG).show();
								setResult(139);
								finish();
								break;
							case "REPLY_TUCAO_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "回复失败（数据库错误）", Toast.LENGTH_LONG).show();
								break;
							// Reply mode has its own codes for missing fields and a database
							// failure; it has no problem-not-found case.
							case "INCOMPLETE_DATA":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "不完整的数据", Toast.LENGTH_LONG).show();
								break;
							case "DATA_INVOLVING_SENSITIVE_WORDS":// 回答内容中含有敏感词
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "问题的回答中有敏感词", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":// 无效令牌
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentAnswerTheQuestionActivity.this);
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_EXPIRED":// 令牌过期
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentAnswerTheQuestionActivity.this);
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "token失效", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_NOT_FOUND":// 找不到该令牌
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(StudentAnswerTheQuestionActivity.this);
								break;
							default:
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "回答失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// Unlike loadData0, a bad response here only closes the dialog and
							// shows no toast, so the user is left on the screen with no message.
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
						if (!InternetCollectUtil.isMobileConnected(StudentAnswerTheQuestionActivity.this)) {
							Toast.makeText(StudentAnswerTheQuestionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentAnswerTheQuestionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}

					}
				});
		interfaceViaVolleys.stringRequest();
	}
	/**
	 * 意见反馈提交
	 */
	private void loadData2() {
		// Feedback request: page "send_feedback" with a fixed type of "1" and the text under
		// "content"; it sends no id.
		JSONObject obj=new JSONObject();
		try {
			obj.put("page", "send_feedback");
			obj.put("type", "1");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("content", edit_declare.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}// 拼装json字符串，***********************
		String testmd5=obj.toString()+"SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);// md5加密签名***********************
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(
				map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							final String resultString = jsonObject
									.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							switch (resultString) {
							case "FEEDBACK_OK":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
								setResult(139);
								finish();
								break;
							case "FEEDBACK_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "反馈失败（数据库错误）", Toast.LENGTH_LONG).show();
								break;
							case "DATA_INVOLVING_SENSITIVE_WORDS":// 回答内容中含有敏感词
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "问题的回答中有敏感词", Toast.LENGTH_LONG).show();
								break;
							// Only feedback mode handles the server's posting-rate limit, whose
							// own comment gives two posts per hour.
							case "SMALL_INTERVAL_TIME":// 时间间隔太小，1小时内最多可发两条
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "您说话太快了，坐下来喝一会儿茶吧（1小时内最多可发两条）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":// 无效令牌
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentAnswerTheQuestionActivity.this);
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_EXPIRED":// 令牌过期
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentAnswerTheQuestionActivity.this);
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "token失效", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_NOT_FOUND":// 找不到该令牌
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(StudentAnswerTheQuestionActivity.this);
								break;
							default:
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentAnswerTheQuestionActivity.this, "反馈失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// As in loadData1, a response that cannot be parsed closes the dialog
							// without a message.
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
						if (!InternetCollectUtil.isMobileConnected(StudentAnswerTheQuestionActivity.this)) {
							Toast.makeText(StudentAnswerTheQuestionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentAnswerTheQuestionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}

					}
				});
		interfaceViaVolleys.stringRequest();
	}
	@Override
	public void onClick(View v) {
		// The only case is the submit button registered in initView; any other view id does
		// nothing.
		switch (v.getId()) {
		case R.id.share_tv://提交
			// The length is checked before the mode, so empty text is stopped here for all three
			// modes with the same toast and no request is sent. Whitespace-only text is not empty
			// to TextUtils and is sent.
			if(!TextUtils.isEmpty(edit_declare.getText().toString())){
				// Checks run in the same order as in initView: tucao_id, then problem_id, then
				// feedback.
				if(!TextUtils.isEmpty(tucao_id)){
					loadData1();
				}else{
					if(!TextUtils.isEmpty(problem_id)){
						loadData0();
					}else{
						loadData2();
					}
				}
			}else{
				Toast.makeText(this,"内容不能为空",Toast.LENGTH_LONG).show();
			}
			
			break;
		default:
			break;
		}
		
	}
}
