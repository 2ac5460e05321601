/*
 * Shows one job posting to a student and lets them act on it. onCreate reads the job id and
 * display flags from the launching Intent, builds a bottom share popup, and posts a signed
 * get_job_detailed request. The JSON result of that request is parsed into the position field and
 * bound to the views. Collecting, sending a resume and closing the job each post their own signed
 * request. Chat entry and the QQ, Qzone and WeChat shares read position, so they only do anything
 * useful after the detail response has arrived. Every request body carries page, token and job_id,
 * and its sign is hashed from that body text plus a fixed suffix.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.ResumeTag;
import com.example.swipeview.Image;
import com.example.swipeview.Position;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.MyScrollView;
import com.altavio.zhiyou.custom.PopMenu;
import com.altavio.zhiyou.custom.PopMenu.OnItemClickListener;
import com.altavio.zhiyou.custom.XCRoundRectImageView;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.braririx.main.FeedbackActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生端职位详情
 */
public class StudentJobDetailActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {
	private ContextUtil contextUtil;
	private LinearLayout layout_tail_ll;
	private RelativeLayout layout_tail_rl;
	private ImageView fg_st_vip;
	private PopMenu popMenu;
	private TextView chat_to_chat_tv;
	private TextView send_invitation_tv;
	private InterfaceViaVolleys interfaceViaVolleys;
	/**
	 * Body of the detail request built in onCreate; closeData builds its own local object with the
	 * same name instead of reusing this one.
	 */
	private JSONObject obj;
	/**
	 * Sign sent with the detail request, computed from obj's text and the fixed suffix.
	 */
	private String md5;
	/**
	 * The "saveInfo" preferences: tokenId is read into every request body, and jumpChat writes
	 * heid and hename here before opening a chat.
	 */
	private SharedPreferences share;
	private SharedPreferences.Editor sedit = null;
	/**
	 * Recreated on each jumpChat call and closed at the end of that call, together with the
	 * database it opened.
	 */
	private SQLiteOpenHelper openHelper;
	private SQLiteDatabase db;
	/**
	 * Taken from the "job_id" Intent extra; it is sent in every request and put into the
	 * broadcasts sent after collecting or sending a resume.
	 */
	private String job_id;
	/**
	 * onCreate overwrites this with the "harassment" extra, which is null when absent; jumpChat
	 * writes "YES" into a new chat row only when the value is "1".
	 */
	private String harassment = "0";
	private LayoutInflater mInflater;
	/**
	 * Stays null until the detail response is parsed; the job count click, the share popup and
	 * jumpChat check for null before using it.
	 */
	private Position position;
	private ImageView share_img;
	/**
	 * Intent extra: when reply is empty, a non-empty value hides the centre and both bottom bars;
	 * it also makes the job count click pass isShow=yes on.
	 */
	private String isShow;
	/**
	 * Intent extra: any non-empty value shows the activity_tail2 bar, and "4" turns that bar into
	 * a close-job button.
	 */
	private String reply;
	private TextView job_st_number;
	private View shareView;
	/**
	 * Share sheet built once in onCreate from shareView; the share icon shows it and the cancel
	 * button, outside taps or back dismiss it.
	 */
	private PopupWindow pop;
	private String person;
	private XCRoundRectImageView job_st_collect_state;
	/**
	 * Intent extra: unless it equals "0" (null included), tapping the job count opens the poster's
	 * job list.
	 */
	private String state;
	private WebView st_detail_web;
	private AlertDialog dialog1;

	/**
	 * 透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.7f dims it while the share popup is
		// open and 1f restores it. The attributes must be written back with setAttributes for the
		// change to apply.
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * WeChat API handle registered with APP_ID in onCreate; both WeChat share cases send through
	 * it.
	 */
	private IWXAPI api;
	private final static String APP_ID = "YOUR_WECHAT_APP_ID";
	private TextView reply_state_st;
	private MyScrollView job_st_ll_scroll;
	String Tencent_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * QQ SDK instance created in onCreate; the share posts and onActivityResult check it for null
	 * before use.
	 */
	private Tencent mTencent;

	/**
	 * Share results come back here. Both QQ request codes go to Tencent.onActivityResultData with
	 * qZoneShareListener, so a plain QQ share also reports through that listener; any other code
	 * is handed to mTencent if it exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在调用分享或登录的Activity中或Fragment中:
		switch (requestCode) {
		case REQUEST_QQ_SHARE:
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qZoneShareListener);
			break;
		case REQUEST_QZONE_SHARE:
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qZoneShareListener);
			break;
		default:
			if (mTencent != null)
				mTencent.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Request codes matched in onActivityResult to route QQ and Qzone share results.
	 */
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	/**
	 * Turns each share outcome into a toast; on error the SDK message is shown with the extra "e"
	 * argument to Util.toastMessage.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(StudentJobDetailActivity.this, "onCancel:test ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(StudentJobDetailActivity.this, "onError: "
					+ e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(StudentJobDetailActivity.this, "onComplete: "
					+ response.toString());
		}
	};

	/**
	 * Delegates to the base activity; the handlers call it when the server answers
	 * TOKEN_NOT_FOUND.
	 */
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both share SDKs are set up before any view exists so the share handlers can use api and
		// mTencent straight away.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		mTencent = Tencent.createInstance(Tencent_APP_ID,
				getApplicationContext());
		// The platform requires requestWindowFeature to run before setContentView, which follows
		// below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Mode 0 is Context.MODE_PRIVATE.
		share = getSharedPreferences("saveInfo", 0);
		contextUtil = new ContextUtil(this);
		setContentView(R.layout.activity_student_jobs_detail);
		mInflater = LayoutInflater.from(this);
		// The share sheet is inflated with no parent. Its four share rows and its cancel button
		// all route to this activity's onClick, which tells them apart by view id.
		shareView = LayoutInflater.from(StudentJobDetailActivity.this).inflate(
				R.layout.share_pop, null);
		Button share_cancle_btn = (Button) shareView
				.findViewById(R.id.share_cancle_btn);
		LinearLayout weixin_share = (LinearLayout) shareView
				.findViewById(R.id.weixin_share);
		LinearLayout weixinpy_share = (LinearLayout) shareView
				.findViewById(R.id.weixinpy_share);
		LinearLayout qq_share = (LinearLayout) shareView
				.findViewById(R.id.qq_share);
		LinearLayout qqkj_share = (LinearLayout) shareView
				.findViewById(R.id.qqkj_share);
		weixin_share.setOnClickListener(this);
		weixinpy_share.setOnClickListener(this);
		qq_share.setOnClickListener(this);
		qqkj_share.setOnClickListener(this);
		share_cancle_btn.setOnClickListener(this);
		// Full width and wrap-content height; created non-focusable and then set focusable below
		// so the sheet can take the back key.
		pop = new PopupWindow(shareView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		pop.setAnimationStyle(R.style.AnimBottom);
		// ARGB colour whose alpha byte is b0, a translucent black behind the sheet content.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#b0000000"));
		pop.setBackgroundDrawable(dw);
		backgroundAlpha(1f);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Restores full window alpha on every kind of dismissal, including back and outside taps,
		// not only the cancel button.
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// A touch released above the top of pop_layout, i.e. on the translucent strip of the
		// sheet, closes it. For example, with pop_layout's top at 300 px, an ACTION_UP at y=120
		// dismisses and one at y=400 does nothing. Returning true consumes every touch on
		// shareView.
		shareView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = shareView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
						backgroundAlpha(1f);
					}
				}
				return true;
			}
		});
		share_img = (ImageView) findViewById(R.id.share_img);
		share_img.setVisibility(View.VISIBLE);
		share_img.setImageResource(R.drawable.share_image);
		share_img.setOnClickListener(this);
		st_detail_web =(WebView) findViewById(R.id.st_detail_web);
		st_detail_web.setVisibility(View.GONE);
		job_st_ll_scroll = (MyScrollView) findViewById(R.id.job_st_ll_scroll);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 58);
		job_st_number = (TextView) findViewById(R.id.job_st_number);
		// job_id, harassment, state, person, reply, isShow and isShowTitle all come from the
		// launching Intent; any that the caller leaves out are null.
		job_id = getIntent().getStringExtra("job_id");
		harassment = getIntent().getStringExtra("harassment");
		Log.e("tag--jobid", job_id);
		state = getIntent().getStringExtra("state");
		person = getIntent().getStringExtra("person");
		RelativeLayout st_web_rl = (RelativeLayout) findViewById(R.id.st_web_rl);
		// Any non-empty isShowTitle hides the st_web_rl block.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("isShowTitle"))){
			st_web_rl.setVisibility(View.GONE);
		}else{
			st_web_rl.setVisibility(View.VISIBLE);
		}

		// The listener is attached now but reads position and isShow only when tapped, so the
		// detail response and the isShow assignment further down are already in place by then.
		if (!"0".equals(state)) {
			job_st_number.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (position == null) return; // 职位没加载出来
					Intent intent = new Intent(StudentJobDetailActivity.this,
							StResumeListActivity.class);
					// Extras passed on: "isShow" is "yes" when isShow is set; "name" and "user_id"
					// are added only when the poster's full name is not empty.
					if (!TextUtils.isEmpty(isShow)) {
						intent.putExtra("isShow", "yes");
					}
					if (!TextUtils.isEmpty(position.getFull_name())) {
						intent.putExtra("name", position.getFull_name());
						intent.putExtra("user_id", position.getUser_id());
					}
					startActivity(intent);
				}
			});
		}
		reply_state_st = (TextView) findViewById(R.id.reply_state_st);
		reply = getIntent().getStringExtra("reply");
		isShow = getIntent().getStringExtra("isShow");
		LinearLayout activity_tail2 = (LinearLayout) findViewById(R.id.activity_tail2);
		LinearLayout start_chat = (LinearLayout) findViewById(R.id.start_chat);
		start_chat.setOnClickListener(this);
		LinearLayout activity_tail = (LinearLayout) findViewById(R.id.activity_tail);
		LinearLayout activity_center = (LinearLayout) findViewById(R.id.activity_center);

		// Three layouts: reply set shows the centre block and the tail2 bar; reply and isShow both
		// empty show the centre and the normal tail; reply empty but isShow set hides all three.
		if (!TextUtils.isEmpty(reply)) {
			if ("4".equals(reply)) {
				reply_state_st.setText("关闭职位");
			}
			activity_center.setVisibility(View.VISIBLE);
			activity_tail2.setVisibility(View.VISIBLE);
			// tail2 is clickable only in this branch; onClick decides between closing the job and
			// opening a chat.
			activity_tail2.setOnClickListener(this);
		} else {
			if (TextUtils.isEmpty(isShow)) {
				activity_center.setVisibility(View.VISIBLE);
				activity_tail.setVisibility(View.VISIBLE);
			} else {
				activity_center.setVisibility(View.GONE);
				activity_tail2.setVisibility(View.GONE);
				activity_tail.setVisibility(View.GONE);
			}
		}
		Log.e("reply", "reply" + reply);

		layout_tail_ll = (LinearLayout) findViewById(R.id.layout_tail_ll);
		layout_tail_rl = (RelativeLayout) findViewById(R.id.layout_tail_rl);
		job_st_collect_state = (XCRoundRectImageView) findViewById(R.id.job_st_collect_state);
		TextView title = (TextView) findViewById(R.id.toutou_title);

		fg_st_vip = (ImageView) findViewById(R.id.fg_st_vip);
		chat_to_chat_tv = (TextView) findViewById(R.id.chat_to_chat_tv);
		send_invitation_tv = (TextView) findViewById(R.id.send_invitation_tv);
		// Default labels shown until the detail response replaces them from the server flags.
		chat_to_chat_tv.setText("收藏");
		send_invitation_tv.setText("发简历");

		LinearLayout chat_to_chat = (LinearLayout) findViewById(R.id.chat_to_chat);
		chat_to_chat.setOnClickListener(this);
		LinearLayout send_invitation = (LinearLayout) findViewById(R.id.send_invitation);
		send_invitation.setOnClickListener(this);
		ImageView shaImageView = (ImageView) findViewById(R.id.share_img);
		shaImageView.setImageResource(R.drawable.share_image);

		// Items "share" and "collect"; choosing one calls onItemClick with its index.
		popMenu = new PopMenu(this);
		popMenu.addItems(new String[] { "我要分享","我要收藏" });
		popMenu.setOnItemClickListener(this);
		title.setText("职位详情");
		title.setTextColor(0xFFFFFFFF);

		// JSONObject.put can only fail here for non-finite numbers, so the catch just logs.
		obj = new JSONObject();
		try {
			obj.put("page", "get_job_detailed");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("job_id", job_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is the MD5 of the exact request text plus the suffix; the "request" entry
		// reuses the same toString, so the body must not change between the two calls.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		md5 = Md5.MD5(testmd5);
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		loadData(map);
		RelativeLayout job_st_briRL = (RelativeLayout) findViewById(R.id.job_st_briRL);
		job_st_briRL.setBackgroundResource(R.drawable.background_corners);
	}

	/**
	 * Shows the picked menu index in a toast, e.g. index 1 gives "Hello1".
	 */
	@Override
	public void onItemClick(int index) {
		Toast.makeText(this, "Hello" + index, Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts the detail request behind the process dialog. A result string equal to one of the
	 * listed error codes is handled in place; any other value is taken as the job JSON and bound
	 * to the views.
	 */
	private void loadData(Map<String, String> map) {
		contextUtil.showProcessDialog(true);
		new InterfaceViaVolleys(map, "https://api.jobapp.example/api_1_1_6/", null,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jb;
						try {
							Log.e("tag", "--->" + response);
							jb = new JSONObject(response);
							// getString returns the text of the "result" member, which can be a
							// plain status word or the job's JSON.
							String resultString = jb.getString("result");
							Log.e("tag", "--->" + resultString);
							switch (resultString) {
							case "JOB_IS_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"没有找到相关职位", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_NOT_FOUND":
								// The three token failures each go to a different base-class
								// helper: repeatToLogin, invalidToLogin or loseInvalidToLogin.
								repeatToLogin(StudentJobDetailActivity.this);
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								break;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								break;
							default:
								// fastjson maps the result text onto Position. Storing it in the
								// field is what enables the share, chat and job-count actions.
								position = JSON.parseObject(resultString,
										Position.class);
								final ImageView job_st_logo = (ImageView) findViewById(R.id.job_st_logo);
								ImageLoader imageLoader = ImageCacheManager
										.getInstance().getImageLoader();
								// Avatar fetched through the shared Volley ImageLoader; touxiang
								// is used both while loading and on error.
								imageLoader.get(
										"http://api.jobapp.example/file/header/"
												+ position.getAvatar_image_id(),
										ImageLoader.getImageListener(
												job_st_logo,
												R.drawable.touxiang,
												R.drawable.touxiang));
								// State "0" shows the non-VIP badge and "1" the VIP badge; any
								// other value leaves the badge image as it was.
								if ("0".equals(position.getState())) {
									fg_st_vip.setImageResource(R.drawable.notvip);
								} else if ("1".equals(position.getState())) {
									fg_st_vip.setImageResource(R.drawable.vip);
								}
								// Job state "0" shows layout_tail_rl and "1" shows layout_tail_ll.
								// INVISIBLE keeps the hidden bar's space, so the page height does
								// not jump.
								if ("0".equals(position.getJob_state())) {
									layout_tail_ll.setVisibility(View.INVISIBLE);
									layout_tail_rl.setVisibility(View.VISIBLE);
								} else if ("1"
										.equals(position.getJob_state())) {
									layout_tail_ll.setVisibility(View.VISIBLE);
									layout_tail_rl.setVisibility(View.INVISIBLE);
								}
								// These labels mirror the server flags; the send_invitation click
								// compares its label with "发简历" to decide whether to send.
								if ("0".equals(position.getCollected_job())) {
									chat_to_chat_tv.setText("收藏");
								} else if ("1".equals(position
										.getCollected_job())) {
									chat_to_chat_tv.setText("取消收藏");
								}
								if ("0".equals(position.getSend_resume())) {
									send_invitation_tv.setText("发简历");
								} else if ("1".equals(position
										.getSend_resume())) {
									send_invitation_tv.setText("已发简历");
								}
								TextView job_st_money = (TextView) findViewById(R.id.job_st_money);
								job_st_money.setText(position.getJob_salary());
								job_st_money.setText(position.getJob_salary());
								TextView st_fg_job_state_detail = (TextView) findViewById(R.id.st_fg_job_state_detail);
								// Position type "0" is labelled internship and "1" full-time;
								// other values keep the layout's text.
								if ("0".equals(position.getPosition_type())) {
									st_fg_job_state_detail.setText("实习");
								} else if ("1".equals(position
										.getPosition_type())) {
									st_fg_job_state_detail.setText("全职");
								}
								TextView job_st_jobs = (TextView) findViewById(R.id.job_st_jobs);
								job_st_jobs.setText(position.getJob_name());
								TextView job_st_assistant = (TextView) findViewById(R.id.job_st_assistant);
								// Type, education and head count joined with bars, e.g. "技术 | 本科 |
								// 3人".
								job_st_assistant.setText(position
										.getJob_type()
										+ " | "
										+ position.getJob_edu()
										+ " | "
										+ position.getTotal_num() + "人");
								TextView job_st_city = (TextView) findViewById(R.id.job_st_city);
								job_st_city.setText(position.getJob_city()
										+ " " + position.getAddress());
								TextView job_st_name = (TextView) findViewById(R.id.job_st_name);
								job_st_name.setText(position.getFull_name());
								// This local has the same id as the field, so it finds the same
								// view the field refers to.
								TextView job_st_number = (TextView) findViewById(R.id.job_st_number);
								job_st_number.setText(position
										.getPublish_job_num() + "个职位");
								TextView job_st_company = (TextView) findViewById(R.id.job_st_company);
								job_st_company.setText(position
										.getCompany_name() + " | 公司简称");
								TextView fg_st_bright_content = (TextView) findViewById(R.id.fg_st_bright_content);
								fg_st_bright_content.setText(position
										.getJob_manifesto());
								FlowLayoutDetailPage fg_st_personal_bright = (FlowLayoutDetailPage) findViewById(R.id.fg_st_personal_bright);
								List<ResumeTag> company_tag2 = position
										.getCompany_tag();
								// Each company tag becomes a TextView inflated from R.layout.tv
								// with the flow layout as parent, which gives it that layout's
								// params. attachToRoot is false, so the TextView is then added by
								// hand.
								if (company_tag2.size() > 0) {
									for (int i = 0; i < company_tag2.size(); i++) {
										TextView tv = (TextView) mInflater
												.inflate(R.layout.tv,
														fg_st_personal_bright,
														false);
										tv.setText(company_tag2.get(i)
												.getTag_name());
										fg_st_personal_bright.addView(tv);
									}
								}
								FlowLayoutDetailPage job_st_request_more = (FlowLayoutDetailPage) findViewById(R.id.job_st_request_more);
								List<ResumeTag> Job_tag2 = position.getJob_tag();
								// Job tags are treated like company tags; an absent or empty list
								// adds nothing.
								if (Job_tag2 != null && Job_tag2.size() > 0) {
									for (int i = 0; i < Job_tag2.size(); i++) {
										TextView tv = (TextView) mInflater
												.inflate(R.layout.tv,
														job_st_request_more,
														false);
										tv.setText(Job_tag2.get(i).getTag_name());
										job_st_request_more.addView(tv);
									}
								}
								TextView job_st_smple_indu = (TextView) findViewById(R.id.job_st_smple_indu);
								job_st_smple_indu.setText(position.getBrief());
								TextView job_st_number_two = (TextView) findViewById(R.id.job_st_number_two);
								job_st_number_two.setText(position.getScale());
								TextView job_st_website = (TextView) findViewById(R.id.job_st_website);
								job_st_website.setText(position.getWebsite());
								TextView job_st_company_two = (TextView) findViewById(R.id.job_st_company_two);
								job_st_company_two.setText(position.getCompany_name());
								TextView job_st_address = (TextView) findViewById(R.id.job_st_address);
								job_st_address.setText(position.getAddress());
								// Scrolls to y=20 once all content is set.
								job_st_ll_scroll.smoothScrollTo(0, 20);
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
				}, new Response.ErrorListener() {
					// On a Volley error, isMobileConnected picks the message: not connected gives
					// the network hint, otherwise a generic request failure.
					@Override
					public void onErrorResponse(VolleyError arg0) {
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(StudentJobDetailActivity.this)) {
							Toast.makeText(StudentJobDetailActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentJobDetailActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}

				}).stringRequest();
	}

	/**
	 * Posts the send_resume request. Success broadcasts "action.student.detailtwo" with job_id so
	 * other screens can update, and relabels the button so later taps only toast.
	 */
	private void loadDataSendInva(Map<String, String> map) {
		contextUtil.showProcessDialog(true);
		new InterfaceViaVolleys(map, "https://api.jobapp.example/api_1_1_6/", null,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jb;
						try {
							jb = new JSONObject(response);
							String resultString = jb.getString("result");
							Log.e("tag", "--->" + response);
							Log.e("tag", "--->" + resultString);
							switch (resultString) {
							case "SEND_RESUME_OK":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"投递简历成功", Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								intent.putExtra("job_id", job_id);
								SendBroadCastUtil sendBroadCastUtil = SendBroadCastUtil
										.getInstance();
								sendBroadCastUtil
										.sendBroadCast(
												StudentJobDetailActivity.this,
												intent,
												"action.student.detailtwo");
								// After this label change, the send_invitation click no longer
								// sends.
								send_invitation_tv.setText("已发简历");
								break;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								break;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							// Incomplete resume: the process dialog is closed first, then an alert
							// with only a cancel button explains which resume sections must be
							// filled in.
							case "RESUME_IS_NOT_COMPLETE":
								contextUtil.dismissProcessDialog();
								AlertDialog aDialog = new AlertDialog(
										StudentJobDetailActivity.this)
										.builder()
										.setTitle("温馨提示")
										.setMsg(
												"除实习经历、社会实践、能力爱好外，其它简历项必须完善哦")
										.setNegativeButton("取消",
												new OnClickListener() {
													@Override
													public void onClick(View arg0) {
													}
												});
								aDialog.show();
								break;
							case "JOB_IS_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"不存在该职位", Toast.LENGTH_LONG).show();
								break;
							case "HAVE_BEEN_SEND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"该职位已经投递过了", Toast.LENGTH_LONG).show();
								break;
							case "JOB_HAS_CLOSED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"该职位已关闭", Toast.LENGTH_LONG).show();
								break;
							case "SEND_RESUME_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"投递简历失败（系统错误）", Toast.LENGTH_LONG)
										.show();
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
				}, new Response.ErrorListener() {
					// Same network-versus-generic error split as in loadData.
					@Override
					public void onErrorResponse(VolleyError arg0) {
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(StudentJobDetailActivity.this)) {
							Toast.makeText(StudentJobDetailActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentJobDetailActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}

				}).stringRequest();
	}

	/**
	 * Posts the collect_job request. The server decides whether the job is collected or
	 * uncollected and answers COLLECT_JOB_OK or CANCEL_COLLECT_JOB_OK.
	 */
	private void loadDataCollection(Map<String, String> map) {
		contextUtil.showProcessDialog(true);
		new InterfaceViaVolleys(map, "https://api.jobapp.example/api_1_1_6/", null,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jb;
						try {
							jb = new JSONObject(response);
							String resultString = jb.getString("result");
							Log.e("tag", "--->" + response);
							Log.e("tag", "--->" + resultString);
							switch (resultString) {
							case "COLLECT_JOB_OK":
								contextUtil.dismissProcessDialog();
								Intent intent = new Intent();
								intent.putExtra("job_id", job_id);
								// collect is an int extra: 1 after collecting, 0 after cancelling;
								// both broadcasts use the same action and carry job_id.
								intent.putExtra("collect", 1);
								SendBroadCastUtil sendBroadCastUtil = SendBroadCastUtil
										.getInstance();
								sendBroadCastUtil
										.sendBroadCast(
												StudentJobDetailActivity.this,
												intent,
												"action.student.detailtwo");
								// Label flips to "取消收藏" so the button reads as the opposite
								// action.
								chat_to_chat_tv.setText("取消收藏");
								break;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								break;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								break;
							case "JOBID_CAN_NOT_EMPTY":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"职位ID不能为空", Toast.LENGTH_LONG).show();
								break;
							case "COLLECT_JOB_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"收藏或取消失败（数据库错误）", Toast.LENGTH_LONG)
										.show();
								break;
							case "JOB_HAS_BEEN_CLOSED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"该职位已关闭，不能收藏", Toast.LENGTH_LONG)
										.show();
								break;
							// Cancel path: the label returns to "收藏" and the collect=0 broadcast
							// is sent.
							case "CANCEL_COLLECT_JOB_OK":
								contextUtil.dismissProcessDialog();
								chat_to_chat_tv.setText("收藏");
								Intent intent2 = new Intent();
								intent2.putExtra("job_id", job_id);
								intent2.putExtra("collect", 0);
								SendBroadCastUtil sendBroadCastUtil2 = SendBroadCastUtil
										.getInstance();
								sendBroadCastUtil2
										.sendBroadCast(
												StudentJobDetailActivity.this,
												intent2,
												"action.student.detailtwo");
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(StudentJobDetailActivity.this)) {
							Toast.makeText(StudentJobDetailActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentJobDetailActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}

				}).stringRequest();
	}

	/**
	 * Builds a unique WeChat transaction id by appending the current milliseconds to type, e.g.
	 * "webpage" and 1234567 give "webpage1234567"; a null type yields just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With reply "4" the tail2 bar asks for confirmation and then calls closeData, while "先不了"
		// does nothing more; any other reply opens the chat.
		case R.id.activity_tail2:
			dialog1 = new AlertDialog(StudentJobDetailActivity.this)
					.builder();
			if ("4".equals(reply)) {
				dialog1.setTitle("关闭职位").setMsg("您确定关闭职位吗")
						.setPositiveButton("是的", new OnClickListener() {

							@Override
							public void onClick(View v) {

								closeData();
							}
						}).setNegativeButton("先不了", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();

			} else {
				jumpChat();
			}
			break;
		case R.id.chat_to_chat:
			// No local state is checked here; the server toggles the collected state and the
			// response handler relabels the button.
			JSONObject obj3 = new JSONObject();
			try {
				obj3.put("page","collect_job");
				obj3.put("token", share.getString("tokenId", ""));
				obj3.put("job_id", job_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String md1 =Md5.MD5(obj3.toString() + "YOUR_SIGN_SALT");
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("request", obj3.toString());
			map2.put("sign", md1);
			loadDataCollection(map2);
			break;
		case R.id.send_invitation:
			// Sends only while the label reads "发简历"; any other label, such as "已发简历", shows a
			// toast instead.
			if("发简历".equals(send_invitation_tv.getText())){
				JSONObject obj2 = new JSONObject();
				try {
					obj2.put("page", "send_resume");
					obj2.put("token", share.getString("tokenId", ""));
					obj2.put("job_id", job_id);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String md2 = Md5.MD5(obj2.toString() + "YOUR_SIGN_SALT");
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("request", obj2.toString());
				map1.put("sign", md2);
				loadDataSendInva(map1);
			}else{
				Toast.makeText(StudentJobDetailActivity.this, "您已经发送了简历", Toast.LENGTH_SHORT).show();
			}
			

			break;
		case R.id.start_chat:
			jumpChat();
			// 跳向聊天
			break;
		// 分享
		case R.id.share_img:
			// The sheet opens only once the detail has loaded and while it is not already showing,
			// with the window dimmed to 0.7.
			if (pop != null && !pop.isShowing() && position != null) {
				backgroundAlpha(0.7f);
				pop.showAtLocation(share_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.qq_share:
			// QQ share fields come from position.getShare(): job name as title, salary, city and
			// company on separate lines as summary, plus the job's URL and a fixed logo.
			final Bundle bundle = new Bundle();
			bundle.putString(QQShare.SHARE_TO_QQ_TITLE, position.getShare()
					.getJob_name());
			bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, position
					.getShare().getUrl());
			bundle.putString(
					QQShare.SHARE_TO_QQ_SUMMARY,
					position.getShare().getJob_salary() + "\n"
							+ position.getShare().getJob_city() + "\n"
							+ position.getShare().getCompany_name());
			bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
					"http://www.jobapp.example/images/logo.jpg");
			bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME,
					"职途(大学生招聘)");
			// The share call is posted through ThreadManager.getMainHandler() and skipped when
			// mTencent is null.
			ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (null != mTencent) {
						mTencent.shareToQQ(StudentJobDetailActivity.this,
								bundle, new IUiListener() {
									@Override
									public void onCancel() {
										Util.toastMessage(
												StudentJobDetailActivity.this,
												"onCancel: ");
									}

									@Override
									public void onComplete(final Object response) {
										Util.toastMessage(
												StudentJobDetailActivity.this,
												"onComplete: "
														+ response.toString());
									}

									@Override
									public void onError(final UiError e) {
										Util.toastMessage(
												StudentJobDetailActivity.this,
												"onError: " + e.errorMessage,
												"e");
									}
								});
					}
				}
			});
			break;
		case R.id.qqkj_share:
			ArrayList<String> imList = new ArrayList<String>();
			imList.add("http://www.jobapp.example/images/logo.jpg");
			final Bundle bundleQQZone = new Bundle();
			// Qzone takes the image-text type, and its image URLs must be an ArrayList<String>,
			// here holding one logo.
			bundleQQZone.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
					QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			// 标题
			bundleQQZone.putString(QzoneShare.SHARE_TO_QQ_TITLE, position
					.getShare().getJob_name());
			// 摘要
			bundleQQZone.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,position.getShare().getJob_salary() + "\n"
							+ position.getShare().getJob_city() + "\n"
							+ position.getShare().getCompany_name());
			// 内容地址
			bundleQQZone.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, position
					.getShare().getUrl());
			// 分享的图片, 以ArrayList<String>的类型传入,以便支持多张图片

			bundleQQZone.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imList);
			ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (null != mTencent) {
						mTencent.shareToQzone(StudentJobDetailActivity.this,
								bundleQQZone, qZoneShareListener);
					}
				}
			});
			break;

		case R.id.weixin_share:
			// WeChat web-page message built from the same share fields as QQ, with a thumbnail
			// decoded from a bundled drawable.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = position.getShare().getUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = position.getShare().getJob_name();
			msg.description = position.getShare().getJob_salary()
					+ "\n" + position.getShare().getJob_city()
					+ "\n" + position.getShare().getCompany_name();
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.zhiyou_eghit);
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneSession sends to a chat, while the next case uses WXSceneTimeline for
			// Moments; the messages are otherwise built the same way.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);

			break;
		case R.id.weixinpy_share:
			WXWebpageObject webpageFc = new WXWebpageObject();
			webpageFc.webpageUrl = position.getShare().getUrl();
			WXMediaMessage msgFc = new WXMediaMessage(webpageFc);
			msgFc.title = position.getShare().getJob_name();
			msgFc.description = position.getShare().getJob_salary()
					+ "\n" + position.getShare().getJob_city() + "\n"
					+ position.getShare().getCompany_name();
			Bitmap thumbFc = BitmapFactory.decodeResource(getResources(),
					R.drawable.zhiyou_eghit);
			msgFc.thumbData = Util.bmpToByteArray(thumbFc, true);

			SendMessageToWX.Req reqFc = new SendMessageToWX.Req();
			reqFc.transaction = buildTransaction("webpage");
			reqFc.message = msgFc;
			reqFc.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(reqFc);

			break;
		case R.id.share_cancle_btn:
			// Restores window alpha and closes the sheet only if it is showing.
			if (pop != null && pop.isShowing()) {
				backgroundAlpha(1.0f);
				pop.dismiss();
			}
			break;
		}
	}

	/**
	 * Public with a single View parameter, the signature android:onClick needs; it simply finishes
	 * the activity.
	 */
	public void redback(View v) {
		this.finish();
	}

	/**
	 * Opens a chat with the job's poster. The chat database lives under the app files dir and is
	 * copied from the assets on first use; if that fails, the method stops. The poster's row is
	 * looked up by user id, created when missing, and then handed to enterchat.
	 */
	private void jumpChat() {
		if (position == null) return; // 职位没加载出来
		String path = getFilesDir()
				.getAbsolutePath();
		String pathdir = path + "/hanjikeji_cache/Chat.db";
		try {
			File file = new File(pathdir);
			// The cache directory must exist before the asset copy can create the file.
			file.getParentFile().mkdirs();
			if (!file.exists()) {
				SDCardUtils.copyAssetToFile(this, "database/Chat.db", pathdir);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("!===e" + e.toString());
			return;
		}
		// Version 1 with empty callbacks: the schema comes from the copied asset file, so nothing
		// is created or migrated here.
		openHelper = new SQLiteOpenHelper(this, pathdir, null, 1) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
			}
		};
		db = openHelper.getReadableDatabase();
		Cursor d = db
				.rawQuery(
						"select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend,WhereForm from chat where UserId=?",
						new String[] { position.getUser_id() });
		// When no row exists, this cursor is not read; the insert branch queries again.
		d.moveToFirst();
		System.out.println("!===3333harassment" + harassment);
		String harassments = null;
		// BlackFriend is stored as "YES" only for harassment "1"; null and other values give "NO".
		if ("1".equals(harassment)) {
			harassments = "YES";
		} else {
			harassments = "NO";
		}
		sedit = share.edit();
		// The user id must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		sedit.putInt("heid", Integer.valueOf( position.getUser_id()));
		sedit.putString("hename", position.getFull_name());
		// commit writes synchronously, so heid and hename are stored before the chat screen
		// starts.
		sedit.commit();
		if (d.getCount() == 0) {
			// New row values in column order: poster id, name, current millis as Date, avatar URL,
			// a random 0..99999 number plus "小苗" as MyName (e.g. 0.42317 gives "42317小苗"), LastId
			// 0, empty message, HaveNewMessage "NO", BlackFriend, and the company name as
			// WhereForm.
			String sql = "insert into chat(UserId,UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend,WhereForm) values(?,?,?,?,?,?,?,?,?,?)";
			// The loop body runs exactly once.
			for (int j = 0; j < 1; j++) {
				System.out.println("!====listmap");
				db.execSQL(sql,
						new Object[] {position.getUser_id(),
								position.getFull_name(),
								System.currentTimeMillis(),
								"http://api.jobapp.example/file/header/"+
								position.getAvatar_image_id(),
								(int) (Math.random() * 100000) + "小苗", 0, "",
								"NO", harassments, position.getCompany_name() });
			}
			// This query leaves out BlackFriend, but columns 0 to 5 match the first query's, which
			// are the only indexes enterchat reads.
			Cursor ds = db
					.rawQuery(
							"select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,WhereForm from chat where UserId=?",
							new String[] { position.getUser_id() });
			ds.moveToFirst();
			enterchat(ds);
			ds.close();
		} else {
			enterchat(d);
		}
		// Cursors and helper are closed after enterchat has copied the values it needs into the
		// Intent.
		d.close();
		openHelper.close();
	}

	/**
	 * Reads the current cursor row by index: 0 UserName becomes hename, 2 UserHead the image, 3
	 * MyName the name, 4 LastId and 5 UserMessage. These go into the Intent for FeedbackActivity,
	 * with heid taken from position. Any exception is only logged, so the chat does not open.
	 */
	private void enterchat(Cursor d) {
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
			System.out.println("!====3333" + image.toString());
			Log.e("tag", "TAG" + image.toString());
			Intent intent = new Intent(StudentJobDetailActivity.this,
					FeedbackActivity.class)
					.putExtra("hename", image.getHename())
					.putExtra("name", image.getName())
					.putExtra("heid", position.getUser_id())
					.putExtra("lastid", image.getLastId())
					.putExtra("UserHead", image.getImage());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeData() {
		// Same signed body pattern as the other requests, with page close_job.
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "close_job");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("job_id", job_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		// Unlike the other requests, this one is kept in the interfaceViaVolleys field before
		// stringRequest runs.
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.jobapp.example/api_1_1_6/", null, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa" + response);
						try {
							JSONObject jb = new JSONObject(response);
							String resultString = jb.getString("result");
							switch (resultString) {
							case "CLOSE_JOB_SUCCESS":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"关闭职位成功", Toast.LENGTH_LONG).show();
								// Result code 666 tells the calling screen the job was closed
								// before this activity finishes.
								StudentJobDetailActivity.this.setResult(666);
								StudentJobDetailActivity.this.finish();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(StudentJobDetailActivity.this);
								return;
							case "CLOSE_JOB_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"关闭失败", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"令牌已过期（默认一年有效）", Toast.LENGTH_LONG)
										.show();
								return;
							case "JOB_IS_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentJobDetailActivity.this,
										"职位没有找到", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentJobDetailActivity.this);
								Toast.makeText(StudentJobDetailActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								return;
							}
							// Only result strings not matched above reach this point, since each
							// handled case returns.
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
					public void onErrorResponse(VolleyError arg0) {
						// The Volley error message is logged before the same
						// network-versus-generic toast used by the other requests.
						Log.e("tag", "--->" + arg0.getMessage());
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(StudentJobDetailActivity.this)) {
							Toast.makeText(StudentJobDetailActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentJobDetailActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

}
