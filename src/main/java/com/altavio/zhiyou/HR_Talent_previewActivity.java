/*
 * Shows one candidate's resume to an HR user and offers collect, invite and chat actions on it.
 * onCreate reads the candidate id and display flags from the launching Intent, sets up the bottom
 * bars, and sends a signed "user_resume" request; loadData parses the reply into the shared resume
 * field and fills every view from it. Clicks all pass through onClick: collecting goes through
 * loadDataCollection, inviting opens a position picker whose result code 706 triggers a reload,
 * and chatting goes through jumpChat, which makes sure the local chat database has a row for the
 * student before opening the chat screen. Collect and chat do nothing while resume is still null.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.Edu;
import com.example.swipeview.Image;
import com.example.swipeview.ResumeTag;
import com.example.swipeview.Resume;
import com.example.swipeview.WorkSecond;
import com.altavio.zhiyou.adapter.MainApplication;
import com.altavio.zhiyou.adapter.ResumeEduAdapter;
import com.altavio.zhiyou.adapter.ResumeWorkAdapter;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.MyListView;
import com.altavio.zhiyou.custom.MyScrollView;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.braririx.main.FeedbackActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HR_Talent_previewActivity extends BaseActivity implements
		OnClickListener {

	private LayoutInflater mInflater;
	/**
	 * Editor used only in jumpChat to store the chat partner's id and name before the chat screen
	 * opens.
	 */
	private SharedPreferences.Editor sedit = null;
	/**
	 * Tag container; assigned inside loadData, so it stays null until the first successful resume
	 * response.
	 */
	private FlowLayoutDetailPage fg_hr_personal_bright;

	/**
	 * Text that gets hashed for the request signature: the JSON request text with a fixed suffix
	 * appended.
	 */
	private String testmd5;
	private ContextUtil contextUtil;
	private String user_id;
	private TextView reply_state_hr;
	/**
	 * Form parameters for the resume request: "request" holds the JSON text and "sign" its MD5
	 * signature.
	 */
	private Map<String, String> map;
	private JSONObject obj;
	private TextView send_invitation_tv;
	/**
	 * Parsed resume of the viewed candidate; null until loadData succeeds, which is why the
	 * collect and chat paths check it first.
	 */
	private Resume resume;
	private AlertDialog dialog1, dialog2, dialog3, aDialog;

	private MyScrollView fg_hr_mscrl;
	private String reply;
	private SQLiteOpenHelper openHelper;
	private SQLiteDatabase db;

	private WebView hr_detail_web;
	private String data_integrity;
	private SharedPreferences share;
	private TextView chat_to_chat_tv;
	/**
	 * Overwritten in onCreate by the "harassment" extra, which may be null; jumpChat treats
	 * anything other than "1" as "NO".
	 */
	private String harassment = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fg_hr_talent_preview);
		share = this.getSharedPreferences("saveInfo", MODE_PRIVATE);

		contextUtil = new ContextUtil(this);
		mInflater = LayoutInflater.from(this);
		chat_to_chat_tv = (TextView) findViewById(R.id.chat_to_chat_tv);
		send_invitation_tv = (TextView) findViewById(R.id.send_invitation_tv);
		TextView title = (TextView) findViewById(R.id.toutou_title);
		// Only looked up, never updated here.
		reply_state_hr = (TextView) findViewById(R.id.reply_state_hr);
		Log.d("Jpush1", "[HR_Talent_previewActivity] 接收Registration Id222 : "
				+ JPushInterface.getRegistrationID(MainApplication.getInstance()));
		fg_hr_mscrl = (MyScrollView) findViewById(R.id.fg_hr_mscrl);
		title.setTextSize(16);
		title.setTextColor(Color.WHITE);
		title.setText("人才预览");
		ImageView indusyselect = (ImageView) findViewById(R.id.industry_select);
		indusyselect.setVisibility(View.GONE);
		RelativeLayout hr_bott_ll3 = (RelativeLayout) findViewById(R.id.hr_bott_ll3);
		hr_bott_ll3.setVisibility(View.VISIBLE);
		RelativeLayout hr_bott_one = (RelativeLayout) findViewById(R.id.hr_bott_ll3);
		hr_bott_one.setOnClickListener(this);
		LinearLayout chat_to_chat = (LinearLayout) findViewById(R.id.chat_to_chat);
		LinearLayout send_invitation = (LinearLayout) findViewById(R.id.send_invitation);
		LinearLayout start_chat = (LinearLayout) findViewById(R.id.start_chat);
		chat_to_chat.setOnClickListener(this);
		start_chat.setOnClickListener(this);
		send_invitation.setOnClickListener(this);
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		reply = intent.getStringExtra("reply");
		harassment = getIntent().getStringExtra("harassment");
		String isShow = getIntent().getStringExtra("isShow");
		// Web view container; hidden for every value of data_integrity.
		RelativeLayout rl_webv = (RelativeLayout) findViewById(R.id.rl_webv);
		data_integrity = getIntent().getStringExtra("data_integrity");
		hr_detail_web = (WebView) findViewById(R.id.hr_detail_web);
		if ("2".equals(data_integrity)) {
			rl_webv.setVisibility(View.GONE);
		} else {
			rl_webv.setVisibility(View.GONE);
		}

		LinearLayout hr_bott_ll = (LinearLayout) findViewById(R.id.hr_bott_ll);
		LinearLayout hr_bott_ll2 = (LinearLayout) findViewById(R.id.hr_bott_ll2);

		// A non-empty isShow hides both bottom bars. Otherwise an empty reply shows the action bar
		// (collect, invite, chat), and a non-empty reply shows the second bar, which is itself a
		// chat button.
		if (TextUtils.isEmpty(isShow)) {
			if (TextUtils.isEmpty(reply)) {
				hr_bott_ll.setVisibility(View.VISIBLE);
			} else {
				hr_bott_ll2.setVisibility(View.VISIBLE);
				hr_bott_ll2.setOnClickListener(this);
			}
		} else {
			hr_bott_ll.setVisibility(View.GONE);
			hr_bott_ll2.setVisibility(View.GONE);
		}

		// The request body carries the page name, the stored login token (empty if none) and the
		// candidate id from the Intent.
		obj = new JSONObject();
		try {
			obj.put("page", "user_resume");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("user_id", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The signature is the MD5 of the exact JSON text plus the suffix. The map sends that same
		// obj.toString() text, so the signed text and the sent text match.
		testmd5 = obj.toString() + "YOUR_SIGN_SECRET";

		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);

		loadData(map);

	}

	/**
	 * Public and takes a View, so it fits the signature that a layout's onClick attribute needs;
	 * it closes the screen.
	 */
	public void redback(View v) {
		finish();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hr_bott_ll3:
			// When data_integrity is "2", a notice dialog is shown instead of opening the second
			// preview screen.
			if ("2".equals(data_integrity)) {
				aDialog = new AlertDialog(this)
						.builder()
						.setTitle("温馨提示")
						.setMsg("您未发布职位，请您去发布职位后再查看相关人才简历！")
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View arg0) {

							}
						});
				aDialog.show();
				// The dialog cannot be dismissed by touching outside it, so the user has to press
				// its button.
				aDialog.setCancelable(false);
				aDialog.setOnKeyListener();
			} else {
				Intent intent = new Intent(this,
						HR_Talent_previewSecondActivity.class);
				intent.putExtra("user_id", user_id);
				startActivity(intent);
			}
			break;
		// 收藏
		case R.id.chat_to_chat:
			// Does nothing until the resume has loaded, because the request needs the student id
			// from it.
			if (resume == null) {
				break;
			}
			// 请求接口
			JSONObject obj3 = new JSONObject();
			try {
				obj3.put("page", "collect_talents");
				obj3.put("token", share.getString("tokenId", ""));
				obj3.put("stu_user_id", resume.getStu_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String testmd1 = obj3.toString() + "YOUR_SIGN_SECRET";
			String md1 = Md5.MD5(testmd1);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("request", obj3.toString());
			map2.put("sign", md1);
			// Collecting and uncollecting use the same request; the server's reply code decides
			// which one happened and which label is shown.
			loadDataCollection(map2);
			break;
		// 发送邀请
		case R.id.send_invitation:
			// The invite state is read from the label text, which loadData sets from
			// invite_talent. Any label other than "发邀请", including one never set, only shows the
			// already-invited toast.
			if ("发邀请".equals(send_invitation_tv.getText())) {
				Intent intent = new Intent(this, HrSelect_Position_Activity.class);
				intent.putExtra("user_id", user_id);
				// Request code 706 matches the result code that onActivityResult reacts to.
				startActivityForResult(intent, 706);
			}else{
				Toast.makeText(this, "您已经邀请过了", Toast.LENGTH_LONG).show();
			}
			
			break;
		// Both chat entry points share jumpChat.
		case R.id.start_chat:
			jumpChat();
			break;
		case R.id.hr_bott_ll2:
			jumpChat();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so any child that returns 706
		// triggers a reload.
		switch (resultCode) {
		case 706:
			// The tag views have to be cleared first, because loadData appends a view per tag;
			// without this a reload would show every tag twice.
			fg_hr_personal_bright.removeAllViews();
			obj = new JSONObject();
			try {
				obj.put("page", "user_resume");
				obj.put("token", share.getString("tokenId", ""));
				obj.put("user_id", user_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			testmd5 = obj.toString() + "YOUR_SIGN_SECRET";

			String md5 = Md5.MD5(testmd5);
			map = new HashMap<String, String>();
			map.put("request", obj.toString());
			map.put("sign", md5);

			loadData(map);
			break;
		default:
			break;
		}
	}

	// 收藏，取消收藏接口
	private void loadDataCollection(Map<String, String> map) {
		// The progress dialog is dismissed on every path below: each reply code, the default case,
		// both catch blocks and the network error callback.
		contextUtil.showProcessDialog(true);
		InterfaceViaVolleys ivv = new InterfaceViaVolleys(map,
				"http://api.talentapp.example/api_1_1_6/", null,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject parseObject;
						try {
							parseObject = new JSONObject(response);
							String string = parseObject.getString("result");
							Log.e("tag", "--->" + response);
							Log.e("tag", "--->" + string);
							// The three token codes hand off to the base class's login handlers;
							// the others only update the label or show a message.
							switch (string) {
							// token失效
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(HR_Talent_previewActivity.this);
								Toast.makeText(HR_Talent_previewActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(HR_Talent_previewActivity.this);
								Toast.makeText(HR_Talent_previewActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								break;
							// 成功
							case "COLLECT_OK":
								contextUtil.dismissProcessDialog();
								chat_to_chat_tv.setText("取消收藏");
								Intent intent1 = new Intent();
								intent1.putExtra("collect", 1);
								intent1.putExtra("user_id", user_id);
								// Broadcasts collect=1 with the candidate id under
								// "action.hr.detailtwo" so receivers for that action can update
								// their own collect state.
								SendBroadCastUtil.getInstance()
										.sendBroadCast(
												HR_Talent_previewActivity.this,
												intent1,
												"action.hr.detailtwo");
								break;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(HR_Talent_previewActivity.this);
								Toast.makeText(HR_Talent_previewActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								break;
							case "STUDENT_CAN_NOT_EMPTY":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HR_Talent_previewActivity.this,
										"学生ID不能为空", Toast.LENGTH_LONG).show();
								break;
							case "COLLECT_TALENTS_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HR_Talent_previewActivity.this,
										"操作失败（数据库错误）", Toast.LENGTH_LONG)
										.show();
								break;
							case "CANCEL_COLLECT_OK":
								// Same broadcast as COLLECT_OK but with collect=0.
								chat_to_chat_tv.setText("收藏");
								contextUtil.dismissProcessDialog();
								Intent intent = new Intent();
								intent.putExtra("collect", 0);
								intent.putExtra("user_id", user_id);
								SendBroadCastUtil
										.getInstance()
										.sendBroadCast(
												HR_Talent_previewActivity.this,
												intent,
												"action.hr.detailtwo");
								break;
							default:
								contextUtil.dismissProcessDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						contextUtil.dismissProcessDialog();
						// Picks the message from InternetCollectUtil.isMobileConnected: a
						// connectivity message when it reports false, a generic failure otherwise.
						boolean mobileConnected = InternetCollectUtil
								.isMobileConnected(HR_Talent_previewActivity.this);
						if (!mobileConnected) {
							Toast.makeText(HR_Talent_previewActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(HR_Talent_previewActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		ivv.stringRequest();
	}

	// 加载数据
	private void loadData(Map<String, String> map) {

		// The dialog is dismissed on each return below, at the end of rendering, in both catch
		// blocks and in the error callback.
		contextUtil.showProcessDialog(true);
		InterfaceViaVolleys ivv = new InterfaceViaVolleys(map,
				"https://api.talentapp.example/api_1_1_6/", null,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("!===333333" + response.length());
						JSONObject parseObject;
						Log.e("tag", "--->" + response.length());
						try {
							parseObject = new JSONObject(response);
							// The "result" field carries either an error code or the resume itself
							// as JSON text.
							final String string = parseObject
									.getString("result");
							// Each error code returns from the callback, so parsing never runs;
							// any other value falls through and is parsed as a Resume.
							switch (string) {
							// token失效
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(HR_Talent_previewActivity.this);
								Toast.makeText(HR_Talent_previewActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(HR_Talent_previewActivity.this);
								Toast.makeText(HR_Talent_previewActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(HR_Talent_previewActivity.this);
								Toast.makeText(HR_Talent_previewActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								return;

							case "JOB_IS_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HR_Talent_previewActivity.this,
										"没有找到相关职位", Toast.LENGTH_LONG).show();
								return;
							default:
								break;

							}
							// If the result text is not valid resume JSON, or a nested object read
							// below (such as education_level) is null, the exception is caught
							// below. The dialog is closed and the views filled so far stay as they
							// are.
							resume = JSON.parseObject(string, Resume.class);
							ImageView fg_hr_head = (ImageView) findViewById(R.id.fg_hr_head);
							ImageLoader imageLoader = ImageCacheManager
									.getInstance().getImageLoader();
							// The avatar URL is the header path plus the avatar image id. The
							// default drawable is used both while loading and on failure.
							imageLoader.get(
									"http://api.talentapp.example/file/header/"
											+ resume.getAvatar_image_id(),
									ImageLoader.getImageListener(fg_hr_head,
											R.drawable.touxiang,
											R.drawable.touxiang));
							TextView fg_hr_name = (TextView) findViewById(R.id.fg_hr_name);
							fg_hr_name.setText(resume.getFull_name());
							TextView fg_hr_age = (TextView) findViewById(R.id.fg_hr_age);
							fg_hr_age.setText(resume.getAge() + "岁");
							TextView fg_hr_constellation = (TextView) findViewById(R.id.fg_hr_constellation);
							// Gender "2" gets one suffix after the constellation; any other value,
							// null included, gets the other.
							if ("2".equals(resume.getGender())) {

								fg_hr_constellation.setText(resume
										.getConstellation() + "女");
							} else {
								fg_hr_constellation.setText(resume
										.getConstellation() + "男");
							}

							TextView fg_hr_school_name = (TextView) findViewById(R.id.fg_hr_school_name);
							fg_hr_school_name
									.setText("目标地区：" + resume.getCity_name());
							TextView fg_hr_personal_profile = (TextView) findViewById(R.id.fg_hr_personal_profile);
							fg_hr_personal_profile.setText("最高学历："
									+ resume.getEducation_level().getEdu_name());

							TextView fg_hr_personal_declare = (TextView) findViewById(R.id.fg_hr_personal_declare);
							fg_hr_personal_declare.setText(resume
									.getDeclaration());
							TextView fg_hr_personal_contact = (TextView) findViewById(R.id.fg_hr_personal_contact);
							fg_hr_personal_contact.setText(resume.getContact());
							String custom = resume.getCustom();

							// The custom field is loaded as HTML into the web view, whose
							// container onCreate always hides.
							hr_detail_web.loadDataWithBaseURL(null, custom,
									"text/html", "UTF-8", "text/html");

							// Only "0" and "1" change the labels; any other value leaves the label
							// as it was, which onClick then compares against.
							if ("0".equals(resume.getCollected_talent())) {
								chat_to_chat_tv.setText("收藏");
							} else if ("1".equals(resume.getCollected_talent())) {
								chat_to_chat_tv.setText("取消收藏");
							}
							if ("0".equals(resume.getInvite_talent())) {
								send_invitation_tv.setText("发邀请");
							} else if ("1".equals(resume.getInvite_talent())) {
								send_invitation_tv.setText("已邀请");
							}

							// 标签
							fg_hr_personal_bright = (FlowLayoutDetailPage) findViewById(R.id.fg_hr_personal_bright);
							List<ResumeTag> Job_tag = resume.getTag();
							if (Job_tag.size() > 0) {
								for (int i = 0; i < Job_tag.size(); i++) {
									// Inflated with the container as parent but not attached, so
									// the layout params come from the container; addView attaches
									// it explicitly.
									TextView tv = (TextView) mInflater
											.inflate(
													R.layout.tv,
													fg_hr_personal_bright,
													false);
									tv.setText(Job_tag.get(i).getTag_name());
									fg_hr_personal_bright.addView(tv);
								}
							}

							// 工作经历
							MyListView lv_exp = (MyListView) findViewById(R.id.lv_exp);
							List<WorkSecond> work = resume.getWork();
							// Adapters are set only for non-empty lists. An empty list leaves any
							// earlier adapter in place, and a null list throws into the catch
							// below.
							if (work.size() > 0) {
								ResumeWorkAdapter workAdapter = new ResumeWorkAdapter(
										HR_Talent_previewActivity.this, work);
								lv_exp.setAdapter(workAdapter);
							}

							// 教育经历
							MyListView lv_edu_ex = (MyListView) findViewById(R.id.lv_edu_ex);
							List<Edu> edu = resume.getEdu();
							if (edu.size() > 0) {
								ResumeEduAdapter eduAdapter = new ResumeEduAdapter(
										HR_Talent_previewActivity.this, edu);
								lv_edu_ex.setAdapter(eduAdapter);
							}
							Log.e("tag", "--->" + edu.size());

							// Scrolls to y=20 once the content has been filled in.
							fg_hr_mscrl.smoothScrollTo(0, 20);
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						contextUtil.dismissProcessDialog();
						boolean mobileConnected = InternetCollectUtil
								.isMobileConnected(HR_Talent_previewActivity.this);
						if (!mobileConnected) {
							Toast.makeText(HR_Talent_previewActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(HR_Talent_previewActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		ivv.stringRequest();
	}

	/**
	 * Makes sure a chat row exists for this student in the local chat database, then opens the
	 * chat screen.
	 */
	private void jumpChat() {
		if (resume == null) {
			return;
		}
		// 取得应用私有目录的路径
		String path = getFilesDir()
				.getAbsolutePath() + "/hanjikeji_cache/Chat.db";

		try {
			File file = new File(path);
			// The cache folder must exist before the asset can be copied into it.
			file.getParentFile().mkdirs();
			// 首次使用时从assets复制聊天数据库
			if (!file.exists()) {
				// The bundled database is copied only when the file is missing, so existing chat
				// history is kept.
				SDCardUtils.copyAssetToFile(this, "database/Chat.db", path);
			}

		} catch (Exception e) {

			e.printStackTrace();
			System.out.println("!===e" + e.toString());
			// If the database file cannot be prepared, the method stops and no chat screen opens.
			return;
		}

		// Opens the copied file by absolute path at version 1. Both callbacks are empty, so the
		// schema has to come from the asset copy.
		openHelper = new SQLiteOpenHelper(this, path, null, 1) {

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {

			}

			@Override
			public void onCreate(SQLiteDatabase db) {

			}

		};

		db = openHelper.getReadableDatabase();
		// Looks up the chat row whose UserId equals the student id.
		Cursor d = db
				.rawQuery(
						"select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend,WhereForm from chat where UserId=?",
						new String[] { resume.getStu_id() });
		Image image = new Image();
		d.moveToFirst();
		String harassments;
		// The harassment flag becomes "YES" only for "1"; it is stored in the BlackFriend column.
		if ("1".equals(harassment)) {
			harassments = "YES";
		} else {
			harassments = "NO";
		}
		sedit = share.edit();
		// stu_id must parse as a decimal integer; otherwise Integer.valueOf throws and nothing
		// after it runs. commit writes synchronously before the chat screen starts.
		sedit.putInt("heid", Integer.valueOf(resume.getStu_id()));
		sedit.putString("hename", resume.getFull_name());
		sedit.commit();
		// 用插入来实现模拟录入信息
		if (d.getCount() == 0) {
			// A new row starts with LastId 0, an empty message, HaveNewMessage "NO", the current
			// time in milliseconds and the school name in WhereForm.
			String sql = "insert into chat(UserId,UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend,WhereForm) values(?,?,?,?,?,?,?,?,?,?)";

			// The loop body runs exactly once, for i = 0.
			for (int i = 0; i < 1; i++) {
				System.out.println("!====listmap");
				db.execSQL(
						sql,
						new Object[] {
								resume.getStu_id(),
								resume.getFull_name(),
								(long) (System.currentTimeMillis()),
								"http://api.talentapp.example/file/header/"
										+ resume.getAvatar_image_id(),
								(int) (Math.random() * 100000) + "小苗", 0, "",
								"NO", harassments, resume.getSchool_name() });
				enterchat(d);
				// Re-reads the row just inserted. Its first six columns are in the same order as
				// the first query's (UserName, Date, UserHead, MyName, LastId, UserMessage), which
				// are the indexes enterchat reads.
				Cursor ds = db
						.rawQuery(
								"select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,WhereForm from chat where UserId=?",
								new String[] { resume.getStu_id() });
				ds.moveToFirst();
				enterchat(ds);
				ds.close();
			}
		} else {// 直接跳转聊天界面
			enterchat(d);
		}
		// Both the cursor and the helper are closed once the chat screen has been started.
		d.close();
		openHelper.close();
	}

	/**
	 * 进入聊天界面
	 * 
	 * @param d
	 */
	private void enterchat(Cursor d) {
		// Reads columns by position, so the cursor must sit on a row laid out like the queries in
		// jumpChat: 0 UserName, 2 UserHead, 3 MyName, 4 LastId, 5 UserMessage. If reading fails,
		// the exception is only printed and no screen opens.
		try {

			Image image = new Image();
			image.setName(d.getString(3));
			image.setImage(d.getString(2));
			image.setHename(d.getString(0));
			image.setUserMessage(d.getString(5));
			image.setLastId(d.getString(4));
			System.out.println("!==============" + d.getString(1) + "   "
					+ d.getString(3) + "   " + d.getString(1) + "  "
					+ d.getString(0));
			Log.e("tag", "TAG" + image.toString());

			Intent intent = new Intent(this, FeedbackActivity.class)
					.putExtra("hename", image.getHename()).putExtra("name",
							image.getName());
			// The chat screen gets the student id from resume rather than from the cursor, so
			// resume must still be set.
			intent.putExtra("heid", resume.getStu_id()).putExtra("lastid",
					image.getLastId());
			intent.putExtra("UserHead", image.getImage());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void repeatToLogin(Activity acitivity) {
		super.repeatToLogin(acitivity);

	}

}
