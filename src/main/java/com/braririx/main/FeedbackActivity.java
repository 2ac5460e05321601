/*
 * Runs a one-to-one chat screen. It loads the stored conversation with one contact from a local
 * SQLite file and posts new messages to a signed Volley API. Once the server returns a result
 * other than a listed failure code, the message is appended to the list and inserted into the same
 * file. Plain text, a job chosen in another screen and the user's own resume all take that route,
 * and they differ only in the request flags and the extra columns stored. onStart saves the
 * contact id to preferences, refreshes the blacklist banner and unread flag from a second
 * database, reloads the history, starts a background service and registers a receiver that reloads
 * the history on its broadcast. onStop empties the in-memory list, so the next onStart rebuilds it
 * from disk.
 */
package com.braririx.main;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.PublishedJob;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.GetInformationService;
import com.altavio.zhiyou.Hr_MyResume_Select_Activity;
import com.altavio.zhiyou.MoreOperationActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.adapter.MegViewAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.braririx.entity.FeedbackEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Entries shown in the list view. chatRecord clears and refills it, each stored send appends
	 * to it, and onStop empties it.
	 */
	private List<FeedbackEntity> mDataArrays = new ArrayList<FeedbackEntity>();
	/**
	 * Passed unchanged to every adapter built here; nothing in this class adds to it.
	 */
	private List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	private Button mBtnSend;
	private TextView friend_name;
	private EditText mEditTextContent;
	private ListView mListView;
	private MegViewAdapter mAdapter;
	private RelativeLayout mBtnBack;
	private TextView send_paerson_invitation_tv;
	Intent serviceIntent;
	/**
	 * openHelper opens Chat_message.db, the message history. openHelper1 and openHelper2 open
	 * Chat.db, the per-contact table holding the BlackFriend and HaveNewMessage flags.
	 */
	SQLiteOpenHelper openHelper;
	SQLiteOpenHelper openHelper1;
	SQLiteOpenHelper openHelper2;
	SharedPreferences.Editor sedit = null;
	private ImageView three_del;
	private String userId;// 服务器上面的用户id
	private String name;
	/**
	 * Other party's id, sent as card_for_user_id. onStart parses it with Integer.valueOf, so a
	 * null or non-numeric value throws there and skips the rest of that try block.
	 */
	private String heid;
	private SharedPreferences share;
	private SharedPreferences sp;
	private String realname;
	private String headImage;
	private String md5;
	private Map<String, String> map;
	private Map<String, String> map2;
	private String lastid;
	/**
	 * Contact's display name from preferences. It is used in the title and, in chatRecord, to tell
	 * incoming rows from outgoing ones.
	 */
	private String hename;
	/**
	 * Set from the selection screen's result. It must be non-null before sendmessage runs with
	 * type 2, because that path reads its fields directly.
	 */
	private PublishedJob job;
	private String job_id;
	private int card_id;
	public static final int CMD_STOP_SERVICE = 0;
	private RelativeLayout black_layout;
	/**
	 * Intent extra "type". The value "SEND" makes initView post a canned greeting.
	 */
	private String typesend;
	private String formid="";
	/**
	 * Created only on the first onStart, so repeated onStart calls register it once; onDestroy
	 * unregisters it.
	 */
	private DataReceiver dataReceiver;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Preferences must be loaded before getIntents, which reads hename from them. typesend
		// must also be settled before initView, which acts on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		share = getSharedPreferences("saveInfo", 0);
		getIntents();
		if (savedInstanceState != null) typesend = null;// 旋转屏幕重建时不再发
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	private void getIntents() {
		hename = share.getString("hename", "");
		System.out.println("!===222hename" + hename);
		name = getIntent().getStringExtra("name");
		heid = getIntent().getStringExtra("heid");
		lastid = getIntent().getStringExtra("lastid");
		headImage = getIntent().getStringExtra("UserHead");
		typesend = getIntent().getStringExtra("type");
		// userId holds the same value as name. It is the chatUser key written for outgoing rows
		// and one of the keys chatRecord matches.
		userId = name;
	}

	/**
	 * Binds views and click handlers. Its last step may send a message, so the list and input
	 * views that the send path touches must be bound before that step.
	 */
	private void initView() {
		LinearLayout send_call_number = (LinearLayout) this
				.findViewById(R.id.send_call_number);
		TextView send_paerson_invitation_tv = (TextView) this
				.findViewById(R.id.send_paerson_invitation_tv);
		// usertype "1" labels the button for sending a resume and any other value labels it for
		// sending a job. onClick branches on the same preference.
		if ("1".equals(share.getString("usertype", ""))) {
			send_paerson_invitation_tv.setText("发送简历");
		} else {
			send_paerson_invitation_tv.setText("发送职位");
		}
		LinearLayout send_personal_invitation = (LinearLayout) this
				.findViewById(R.id.send_personal_invitation);
		send_personal_invitation.setOnClickListener(this);
		send_call_number.setOnClickListener(this);
		TextView view1 = (TextView) this
				.findViewById(R.id.send_paerson_invitation_tv);
		// The local variable is reused for a different view: underlined white text whose click
		// opens MoreOperationActivity, the same target as three_del.
		send_paerson_invitation_tv = (TextView) this
				.findViewById(R.id.replace_view_black);
		send_paerson_invitation_tv.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		send_paerson_invitation_tv.setTextColor(Color.WHITE);
		three_del = (ImageView) findViewById(R.id.three_del);
		mListView = (ListView) findViewById(R.id.listview);
		friend_name = (TextView) findViewById(R.id.titleInfo);
		friend_name.setText("与" + hename + "对话");
		send_paerson_invitation_tv.setOnClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		black_layout = (RelativeLayout) findViewById(R.id.black_layout);

		mBtnBack = (RelativeLayout) findViewById(R.id.activityBack);
		mBtnBack.setOnClickListener(this);
		three_del.setOnClickListener(this);

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

		if ("SEND".equals(typesend)) {
			send("SEND");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity hides the keyboard. It returns true only when some
		// view has focus and the keyboard was actually hidden; otherwise it returns false and the
		// touch is not consumed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	private void send(String type) {

		String contString;

		// "SEND" posts a fixed greeting whose wording depends on usertype. Any other value posts
		// the input box text, and nothing is sent when the box is empty. Every path here uses type
		// 0, plain text.
		if ("SEND".equals(type)) {

			if ("1".equals(share.getString("usertype", ""))) {

				contString = "我已通过了您的职位邀请，很高兴您能邀请我，希望我们能聊的很愉快哦~~";
				sendmessagetype(contString, 0);
			} else {
				contString = "我已通过了您的简历申请，很高兴看到您的简历，希望我们能聊的很愉快！";
				sendmessagetype(contString, 0);
			}

		} else {

			if (!mEditTextContent.getText().toString().equals("")) {

				contString = mEditTextContent.getText().toString();

				sendmessagetype(contString, 0);
			}

		}

	}

	public void sendmessagetype(final String message, final int type) {
		// type picks the request flags: 0 is plain text, 1 sets send_resume to "1", and 2 puts
		// job_id in job_invitation. Any other value sends neither flag. The response handler
		// passes the same message and type on to sendmessage.
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "post_new_card");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("card_for_user_id", heid);
			obj.put("card_text", message);
			obj.put("card_image_ids", "");
			obj.put("card_sound_ids", "");
			obj.put("card_video_ids", "");
			if (type == 2) {
				obj.put("job_invitation", job_id);
			} else {
				obj.put("job_invitation", "");
			}
			if (type == 1) {
				obj.put("send_resume", "1");
			} else {
				obj.put("send_resume", "");
			}
			obj.put("custom_value", "");
			obj.put("card_longitude", "");
			obj.put("card_latitutde", "");
			// The signature is the MD5 of the exact JSON string plus a fixed suffix, and that same
			// string goes into request below. obj must therefore not change between these two
			// uses.
			String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("request", obj.toString());
			map1.put("sign", md5);
			System.out.println("!===333md5" + map1.toString());
			// The call returns at once and the listeners run when the response arrives, so the log
			// line after this call runs before either of them.
			new InterfaceViaVolleys(map1, "http://api.chatapp.example/api_1_1_6/", null,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							JSONObject jsonObject;
							Log.e("feedbackActivity", result);
							System.out.println("!===333respponse" + result);
							Log.e("tag", "--->aaa" + result);
							try {
								jsonObject = new JSONObject(result);
								String result1 = jsonObject.getString("result");
								// Token failures hand off to the base class login helpers. The
								// four refusal codes below each show the same generic failure
								// toast and store nothing.
								switch (result1) {
								case "TOKEN_EXPIRED":
									loseInvalidToLogin(FeedbackActivity.this);
									Toast.makeText(FeedbackActivity.this,
											"token失效", Toast.LENGTH_LONG).show();
									break;
								case "TOKEN_NOT_FOUND":
									repeatToLogin(FeedbackActivity.this);
									Toast.makeText(FeedbackActivity.this,
											"找不到该令牌", Toast.LENGTH_LONG).show();
									break;
								case "TOKEN_CHECK_FAILED":
									invalidToLogin(FeedbackActivity.this);
									Toast.makeText(
											FeedbackActivity.this,
											"令牌无效（用户已改密码之类）",
											Toast.LENGTH_LONG).show();
									break;
								case "SAME_USER_GROUP":
									Toast.makeText(FeedbackActivity.this, "发送失败",
											Toast.LENGTH_SHORT).show();
									break;
								case "DATA_CAN_NOT_EMPTY":
									Toast.makeText(FeedbackActivity.this, "发送失败",
											Toast.LENGTH_SHORT).show();
									break;
								case "YOUR_BEEN_BLACKLIST":
									Toast.makeText(FeedbackActivity.this, "发送失败",
											Toast.LENGTH_SHORT).show();
									break;
								case "NOT_ALLOWED_CHAT":
									Toast.makeText(FeedbackActivity.this, "发送失败",
											Toast.LENGTH_SHORT).show();
									break;
								default:
									sendmessage(message, type);// 服务器收下了才显示和保存
									break;
								}

							} catch (JSONException e) {
								// A response that is not JSON or has no result field is only
								// printed; nothing is shown or stored.
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out
									.println("!===error" + error.toString());
							// Picks between a connectivity message and a generic failure by asking
							// InternetCollectUtil whether mobile data is connected.
							if (!InternetCollectUtil
									.isMobileConnected(FeedbackActivity.this)) {
								Toast.makeText(FeedbackActivity.this,
										"网络连接失败，请检查网络", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(FeedbackActivity.this, "请求失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}).stringRequest();
			Log.e("message", message);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void sendmessage(String contString, int type) {
		System.out.println("!===3333sendmsg" + contString);
		// Called from the default branch of sendmessagetype's response handler. Type 0 with
		// non-empty text stores TYPE "1" and type 2 stores TYPE "3" with job columns. Type 1 hands
		// off to StudentResum, and type 0 with empty text does nothing.
		if (!contString.equals("") && type == 0) {
			FeedbackEntity entity = new FeedbackEntity();
			System.out.println("!===333sendmsgzule1");
			entity.setDate(getDate());
			entity.setName(name);
			entity.setMsgType(false);
			entity.setText(contString);
			entity.setType("1");

			mDataArrays.add(entity);

			// A new adapter is built on every send rather than reusing mAdapter. setSelection with
			// count minus one scrolls to the newest entry.
			mAdapter = new MegViewAdapter(mDataArrays,
					FeedbackActivity.this, FeedbackActivity.this, hename, name,
					realname, headImage, listmap);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mListView.getCount() - 1);

			send_list.add(contString);

			System.out.println("!===333sendmsgzule2");

			try {
				// Same file that chatRecord reads. The helper's onCreate is empty, so the Chat
				// table must already exist in the file that onStart copies from assets.
				String dbName = getFilesDir()
						.getAbsolutePath()
						+ "/hanjikeji_cache/Chat_message.db";
				openHelper = new SQLiteOpenHelper(FeedbackActivity.this,
						dbName, null, 1) {
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion,
							int newVersion) {
					}

					@Override
					public void onCreate(SQLiteDatabase db) {
					}
				};
				SQLiteDatabase db = openHelper.getReadableDatabase();
				// chatUser is userId, so chatRecord later shows this row as sent unless userId
				// happens to equal hename.
				String sql = "insert into Chat(chatUser,chatDate,chatContext,TYPE) values(?,?,?,?)";
				db.execSQL(sql, new Object[] { userId, getDate(), contString,
						"1" });
				Log.e("sendMsgaaa", contString);
				// The input box is cleared only after the insert succeeds; if the insert throws,
				// the text stays in the box.
				mEditTextContent.setText("");

			} catch (Exception e1) {
				System.out.println("!===333sendmsgeeee" + e1.toString());
				e1.printStackTrace();
			}
			mAdapter.notifyDataSetChanged();

		} else if (type == 2) {
			FeedbackEntity entity = new FeedbackEntity();
			System.out.println("!===333sendmsgzule1");
			entity.setDate(getDate());
			entity.setName(name);
			entity.setMsgType(false);
			entity.setText(contString);
			entity.setType("3");
			// Requires job, set in onActivityResult. If it is null, these calls throw before the
			// entity is added to the list.
			entity.setJob_id(job.getJob_id());
			entity.setJob_name(job.getJob_name());
			entity.setMoney(job.getJob_salary());
			entity.setCompany_name(job.getCompany_name());
			entity.setCity_name(job.getCity_name());
			entity.setEdu_name(job.getEducation_level().getEdu_name());

			mDataArrays.add(entity);

			mAdapter = new MegViewAdapter(mDataArrays,
					FeedbackActivity.this, FeedbackActivity.this, hename, name,
					realname, headImage, listmap);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mListView.getCount() - 1);

			send_list.add(contString);

			System.out.println("!===333sendmsgzule2");

			try {
				String dbName = getFilesDir()
						.getAbsolutePath()
						+ "/hanjikeji_cache/Chat_message.db";
				openHelper = new SQLiteOpenHelper(FeedbackActivity.this,
						dbName, null, 1) {
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion,
							int newVersion) {
					}

					@Override
					public void onCreate(SQLiteDatabase db) {
					}
				};
				SQLiteDatabase db = openHelper.getReadableDatabase();
				// Ten columns and ten values in the same order; chatRecord reads the job columns
				// back by name.
				String sql = "insert into Chat(chatUser,chatDate,chatContext,TYPE,job_id,job_name,money,company_name,city_name,edu_name) values(?,?,?,?,?,?,?,?,?,?)";
				db.execSQL(sql, new Object[] { userId, getDate(), contString,
						"3", job.getJob_id(), job.getJob_name(),
						job.getJob_salary(), job.getCompany_name(),
						job.getCity_name(),
						job.getEducation_level().getEdu_name() });
				mEditTextContent.setText("");
			} catch (Exception e1) {
				System.out.println("!===333sendmsgeeee" + e1.toString());
				e1.printStackTrace();
			}
			mAdapter.notifyDataSetChanged();

		} else if (type == 1) {
			// Resume sends carry no text of their own; StudentResum fetches the resume and stores
			// it.
			StudentResum(contString);
		}
	}

	public void StudentResum(final String contString) {
		// Fetches the current user's resume, then stores it as a TYPE "4" entry with name, id,
		// age, education, school and major. This mirrors the type 2 branch of sendmessage.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "user_resume");
			obj.put("token", share.getString("tokenId", ""));
			// Signed the same way as sendmessagetype: MD5 of the JSON string plus the fixed
			// suffix.
			String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);
		// 向服务器提交请求得到个人信息
		new InterfaceViaVolleys(map, "http://api.chatapp.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						JSONObject jsonObject;
						JSONObject resultObject;
						String full_name = null, stu_id = null, age = null, edu_name = null, school_name = null, major_name = null;
						String result1 = null;
						try {
							jsonObject = new JSONObject(result);
							result1 = jsonObject.getString("result");
							Log.e("tag", "user_resume-->" + result);
							// The listed error codes toast and return early. Any other result
							// value falls through and is then read as an object.
							switch (result1) {
							case "TOKEN_EXPIRED":
								loseInvalidToLogin(FeedbackActivity.this);
								Toast.makeText(FeedbackActivity.this, "token失效",
										Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_NOT_FOUND":
								repeatToLogin(FeedbackActivity.this);
								Toast.makeText(FeedbackActivity.this, "找不到该令牌",
										Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":
								invalidToLogin(FeedbackActivity.this);
								Toast.makeText(FeedbackActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								return;
							case "PROHIBITION_VIEW_EACH_OTHER_CV":
								Toast.makeText(FeedbackActivity.this,
										"禁止hr查看简历", Toast.LENGTH_LONG).show();
								return;
							case "USER_DOES_NOT_EXIST":
								Toast.makeText(FeedbackActivity.this,
										"用户不存在（用户ID错误）", Toast.LENGTH_LONG).show();
								return;
							case "该用户暂时没有简历":
								Toast.makeText(FeedbackActivity.this,
										"用户不存在（用户ID错误）", Toast.LENGTH_LONG).show();
								return;
							default:
								break;
							}
							// On success, result is an object. If the server sent a plain string
							// instead, getJSONObject throws and the empty outer catch drops the
							// response, leaving the list and database unchanged.
							resultObject = jsonObject.getJSONObject("result");
							full_name = resultObject.getString("full_name");
							stu_id = resultObject.getString("stu_id");
							age = resultObject.getString("age");
							edu_name = resultObject.getJSONObject(
									"education_level").getString("edu_name");
							school_name = resultObject.getString("school_name");
							major_name = resultObject.getString("major_name");
							FeedbackEntity entity = new FeedbackEntity();
							System.out.println("!===333sendmsgzule1");
							entity.setDate(getDate());
							entity.setName(name);
							entity.setMsgType(false);
							entity.setText(contString);
							entity.setType("4");
							entity.setFull_name(full_name);
							entity.setUser_id(stu_id);
							entity.setAge(age);
							entity.setResume_edu_name(edu_name);
							entity.setSchool_name(school_name);
							entity.setMajor_name(major_name);
							mDataArrays.add(entity);
							mAdapter = new MegViewAdapter(mDataArrays,
									FeedbackActivity.this, FeedbackActivity.this,
									hename, name, realname, headImage, listmap);
							mListView.setAdapter(mAdapter);
							mListView.setSelection(mListView.getCount() - 1);

							send_list.add(contString);

							System.out.println("!===333sendmsgzule2");

							try {
								String dbName = getFilesDir()
										.getAbsolutePath()
										+ "/hanjikeji_cache/Chat_message.db";
								openHelper = new SQLiteOpenHelper(
										FeedbackActivity.this, dbName, null, 1) {
									@Override
									public void onUpgrade(SQLiteDatabase db,
											int oldVersion, int newVersion) {
									}

									@Override
									public void onCreate(SQLiteDatabase db) {
									}
								};
								SQLiteDatabase db = openHelper
										.getReadableDatabase();
								String sql = "insert into Chat(chatUser,chatDate,chatContext,TYPE,user_id,full_name,age,resume_edu_name,school_name,major_name) values(?,?,?,?,?,?,?,?,?,?)";
								db.execSQL(
										sql,
										new Object[] { userId, getDate(),
												contString, "4", stu_id,
												full_name, age, edu_name,
												school_name, major_name });
								mEditTextContent.setText("");
							} catch (Exception e1) {
								Log.e("tag", "Exception-->" + e1.toString());
								System.out.println("!===333sendmsgeeee"
										+ e1.toString());
								e1.printStackTrace();
							}
							Log.e("tag", "把输入的信息存储到本地数据库中-->");
							mAdapter.notifyDataSetChanged();
						} catch (Exception e1) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!InternetCollectUtil
								.isMobileConnected(FeedbackActivity.this)) {
							Toast.makeText(FeedbackActivity.this, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(FeedbackActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();

	}

	private String getDate() {
		// Builds year-month-day hour:minute:second with no zero padding. Calendar.MONTH is zero
		// based, hence the plus one. A time of 09:05:03 comes out as "9:5:3".
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		String sec = String.valueOf(c.get(Calendar.SECOND));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins + ":" + sec);
		return sbBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		String telephonenumber;

		switch (v.getId()) {
		case R.id.btn_send:
			send("");
			break;

		// usertype "1" sends the resume directly as type 1 with empty text. Other users pick a job
		// in Hr_MyResume_Select_Activity, and its result arrives in onActivityResult with result
		// code 888.
		case R.id.send_personal_invitation:
			if ("1".equals(share.getString("usertype", ""))) {
				sendmessagetype("", 1);
			} else {
				Intent intent = new Intent(FeedbackActivity.this,
						Hr_MyResume_Select_Activity.class);
				intent.putExtra("flag", "1");
				startActivityForResult(intent, 1234);

			}
			break;
		case R.id.send_call_number:
			// The number comes from preferences; an empty stored value still sends the sentence,
			// just without a number.
			telephonenumber = share.getString("MYPHONE", "");
			sendmessagetype("您好，我的电话电话号码是" + telephonenumber + "欢迎您致电！", 0);
			break;
		// Both this view and three_del open MoreOperationActivity with request 355, which
		// onActivityResult handles by rechecking the blacklist flag.
		case R.id.replace_view_black:
			startActivityForResult(new Intent(FeedbackActivity.this,
					MoreOperationActivity.class), 355);

			break;

		case R.id.activityBack:
			finish();
			break;

		case R.id.three_del:
			startActivityForResult(new Intent(FeedbackActivity.this,
					MoreOperationActivity.class), 355);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 355 rechecks the blacklist flag for the stored heid. Otherwise, result code 888
		// with any request code means a job was chosen, and the job is sent as type 2.
		super.onActivityResult(requestCode, resultCode, data);
		// data为另一个activity带回的值
		if (requestCode == 355) {
			// 从黑名单回来之后就显示
			String dbName = getFilesDir()
					.getAbsolutePath() + "/hanjikeji_cache/Chat.db";
			openHelper2 = new SQLiteOpenHelper(FeedbackActivity.this, dbName,
					null, 1) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
				}

				@Override
				public void onCreate(SQLiteDatabase db) {

				}
			};
			SQLiteDatabase db2 = openHelper2.getReadableDatabase();

			Cursor ds = db2
					.rawQuery(
							"select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend from chat where UserId=?",
							new String[] { String.valueOf(share
									.getInt("heid", 0)) });
			// hasRow guards the read: when Chat.db has no row for this contact, the banner is
			// hidden.
			boolean hasRow = ds.moveToFirst();
			System.out.println("!===333ds" + (hasRow ? ds.getString(7) : null));
			// Column 7 is BlackFriend; only the exact value "YES" shows the banner.
			if (hasRow && "YES".equals(ds.getString(7))) {
				black_layout.setVisibility(View.VISIBLE);
			} else {
				black_layout.setVisibility(View.GONE);
			}
		} else if (resultCode == 888) {
			// data is read without a null check, so the selection screen must return an Intent
			// carrying both job_id and PublishedJob.
			job_id = data.getStringExtra("job_id");
			job = (PublishedJob) data.getSerializableExtra("PublishedJob");
			if (!TextUtils.isEmpty(job_id)) {
				sendmessagetype("", 2);
			} else {
				Toast.makeText(FeedbackActivity.this, "获取职位信息失败", Toast.LENGTH_LONG).show();
			}

		}
	}

	List<String> rev_list = new ArrayList<String>();
	/**
	 * Holds each text that a stored send appended to the list.
	 */
	List<String> send_list = new ArrayList<String>();

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible. An exception anywhere in the first try block
		// skips its remaining steps. chatRecord still runs afterwards and catches its own
		// failures.
		super.onStart();

		String dbName = getFilesDir()
				.getAbsolutePath()
				+ "/hanjikeji_cache/Chat_message.db";
		String path = getFilesDir()
				.getAbsolutePath() + "/hanjikeji_cache/Chat.db";

		try {
			// 从别的会话回来时，聊天设置和黑名单仍对着本会话的人
			sedit = share.edit();
			// Stored as an int and read back later through String.valueOf. An id such as "007" is
			// therefore queried as "7".
			sedit.putInt("heid", Integer.valueOf(heid));
			sedit.commit();
			File file = new File(dbName);
			// 首次运行时从assets复制聊天记录数据库
			if (!file.exists()) {
				SDCardUtils.copyAssetToFile(this, "database/Chat_message.db", dbName);
			}
			// openHelper1 reads Chat.db, the per-contact list. openHelper is the message history
			// that chatRecord and the send paths use.
			openHelper1 = new SQLiteOpenHelper(FeedbackActivity.this, path,
					null, 1) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
				}

				@Override
				public void onCreate(SQLiteDatabase db) {

				}
			};

			openHelper = new SQLiteOpenHelper(FeedbackActivity.this, dbName,
					null, 1) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
				}

				@Override
				public void onCreate(SQLiteDatabase db) {

				}
			};
			SQLiteDatabase db1 = openHelper1.getReadableDatabase();

			Cursor ds = db1
					.rawQuery(
							"select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend from chat where UserId=?",
							new String[] { String.valueOf(share
									.getInt("heid", 0)) });
			// If Chat.db has no row for this contact, getString throws. The catch then skips the
			// unread reset and setResult below.
			ds.moveToFirst();

			if ("YES".equals(ds.getString(7))) {
				black_layout.setVisibility(View.VISIBLE);
			} else {
				black_layout.setVisibility(View.GONE);
			}

			// Opening the conversation sets HaveNewMessage to NO for this contact.
			ContentValues values = new ContentValues();
			values.put("HaveNewMessage", "NO");
			db1.update("chat", values, "UserId=?",
					new String[] { String.valueOf(share.getInt("heid", 0)) });

			// Hands the contact id, as text, back to the launching activity under result code 375.
			setResult(375,
					new Intent().putExtra("heid",
							String.valueOf(share.getInt("heid", 0))));

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Runs whether or not the block above succeeded.
		chatRecord();
		try {
			Intent myIntent = new Intent(FeedbackActivity.this,
					GetInformationService.class);
			startService(myIntent);
			// The null check stops repeated onStart calls from registering a second receiver.
			if (dataReceiver == null) {
				dataReceiver = new DataReceiver();
				IntentFilter filter = new IntentFilter();
				// 给BroadcastReceiver一个action
				filter.addAction("com.braririx.main.FeedbackActivity");
				registerReceiver(dataReceiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询聊天记录
	 */
	private void chatRecord() {
		// Rebuilds mDataArrays from Chat_message.db. It clears the list, turns each row read into
		// a FeedbackEntity, and rebinds the adapter after every row so the list ends scrolled to
		// the last one. Any exception is printed and leaves whatever was loaded so far.
		try {
			mDataArrays.clear();
			SQLiteDatabase db = openHelper.getReadableDatabase();
			System.out.println("!===111+userid" + userId + "__" + hename);
			// The column order here fixes indexes 0 to 17 below; adding a column shifts every
			// later index.
			String sql = "select chatUser,chatDate,chatContext,TYPE,city_name,edu_name,money,company_name,from_user_id,job_name,job_id,LastId,user_id,full_name,age,resume_edu_name,school_name,major_name from Chat where chatUser=? or chatUser=? or TYPE=? ";
			Cursor c = db.rawQuery(sql, new String[] { userId, hename });
			while (c.moveToNext()) {
				String user = c.getString(0);
				String date = c.getString(1);
				String context = c.getString(2);
				String Type = c.getString(3);
				String city_name = c.getString(4);
				String edu_name = c.getString(5);
				String money = c.getString(6);
				String company_name = c.getString(7);
				String from_user_id = c.getString(8);
				String job_name = c.getString(9);
				String job_id = c.getString(10);
				String LastId = c.getString(11);
				String user_id = c.getString(12);
				String full_name = c.getString(13);
				String age = c.getString(14);
				String resume_edu_name = c.getString(15);
				String school_name = c.getString(16);
				String major_name = c.getString(17);

				FeedbackEntity entity = new FeedbackEntity();
				entity.setUser_id(user_id);
				entity.setFull_name(full_name);
				entity.setAge(age);
				entity.setResume_edu_name(resume_edu_name);
				entity.setSchool_name(school_name);
				entity.setMajor_name(major_name);
				entity.setName(user);
				// A row counts as incoming only when its chatUser equals hename. All others,
				// including rows this activity writes under userId, show as sent.
				if (user.equals(hename)) {
					entity.setMsgType(true);
				} else {
					entity.setMsgType(false);
					System.out.println("用户发的");
				}
				entity.setCity_name(city_name);
				entity.setCompany_name(company_name);
				entity.setEdu_name(edu_name);
				entity.setFrom_user_id(from_user_id);
				entity.setType(Type);
				entity.setMoney(money);
				entity.setJob_name(job_name);
				entity.setDate(date);
				entity.setText(context);
				entity.setLastId(LastId);
				entity.setJob_id(job_id);
				mDataArrays.add(entity);
				// The adapter is rebuilt for every row, so the last one built covers the full
				// list.
				mAdapter = new MegViewAdapter(mDataArrays,
						FeedbackActivity.this, FeedbackActivity.this, hename,
						name, realname, headImage, listmap);
				mAdapter.notifyDataSetChanged();
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mListView.getCount() - 1);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Empties the list on each stop so that onStart's reload starts from nothing and does not
		// duplicate entries. Every add in this class is followed by building mAdapter, so a
		// non-empty list means an adapter exists.
		int size = mDataArrays.size();
		// 如果得到的集合长度不为0，则清楚内容，并更新listView
		if (size > 0) {
			System.out.println(size);
			// Calling removeAll with the list itself removes every element, the same effect as
			// clear.
			mDataArrays.removeAll(mDataArrays);
			// 刷新listview
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters only when onStart registered the receiver.
		if (dataReceiver != null) {
			unregisterReceiver(dataReceiver);
		}
		super.onDestroy();
	}

	public class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the history only when the data extra equals the fixed marker string; any
			// other value is ignored.
			String data = intent.getStringExtra("data");
			System.out.println("!===FFFdata" + data);
			if (data.equals("下好可查")) {
				chatRecord();
			}
		}
	}
}
